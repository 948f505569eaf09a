/*
 * Runs a caller-supplied ProgressOperation on a background thread and mirrors its progress in a
 * ProgressDialog. The caller gets an object from instance(), then calls onCreateDialog. That
 * method builds the dialog, attaches a ProgressHandler and starts a ProgressThread right away. The
 * thread polls action() and progressMessage() every 50 ms and posts each value in a Bundle. The
 * handler uses that value to update the dialog, or, once it reaches maxValue(), to dismiss the
 * dialog and call over().
 */
package org.brinovia.android.lib.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.brinovia.android.lib.util.Log;

public class ProgressUtil {
	public static interface ProgressOperation {
		/**
		 * 每次进度时的操作
		 */
		int action();

		/**
		 * 设置进度条的总最大值
		 */
		int maxValue();

		String progressMessage();

		/**
		 * 本次操作完成时的操作
		 */
		void over();
	}

	private ProgressOperation mPo;

	/**
	 * Style ids matched by onCreateDialog; any other id leaves the dialog's default style.
	 */
	public static final int PS_SPINNER = 65535;

	public static final int PS_HORIZONTAL = 61166;

	private Context mContext;

	/**
	 * Bundle keys written by ProgressThread and read back by ProgressHandler.
	 */
	private static final String PROGRESS_FLAG = "TOTAL";

	private static final String MESSAGE_FLAG = "MESSAGE";

	// 更新进度时，线程中断休眠的时间
	private static final int DELAY_IN_MIS = 50;

	public static ProgressUtil instance(Context context, ProgressOperation aPo) {

		ProgressUtil pbu = new ProgressUtil();
		pbu.mContext = context;
		pbu.mPo = aPo;
		return pbu;
	}

	public ProgressOperation po() {
		return mPo;
	}

	public Context context() {
		return mContext;
	}

	/**
	 * 在用户点击操作时弹出进度条对话框的示例代码，可以在用户点操作时，将此方法的onCreateDialog方法的内容加入展示进度条对话框的代码中。
	 * 
	 * <pre>
	 * this.showDialog(PS_SPINNER);
	 * </pre>
	 * 
	 * @param id
	 *            ->
	 *            1.PS_SPINNER [
	 *            ProgressDialog.STYLE_SPINNER] </br>2.PS_HORIZONTAL [
	 *            ProgressDialog.STYLE_HORIZONTAL]
	 * @return 进度条对话框
	 */
	public Dialog onCreateDialog(int id) {
		ProgressDialog progDialog = new ProgressDialog(context());
		// 设置最大进度。
		progDialog.setMax(po().maxValue());
		progDialog.setProgress(0);
		// 设置进度条信息
		progDialog.setMessage(po().progressMessage());
		// 设置Handler
		ProgressHandler handler = new ProgressHandler(progDialog);
		// The ProgressHandler above was built on the thread calling onCreateDialog, so its messages
		// run there. That thread needs a Looper, normally the UI thread, since only it may touch the
		// dialog.
		ProgressThread progThread = new ProgressThread(handler);

		// 根据具体的id设置显示的Style
		switch (id) {
		case PS_SPINNER:
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			break;
		case PS_HORIZONTAL:
			progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			break;
		default:
			break;
		}

		// The thread starts before the dialog is returned and shown, so progress messages can
		// arrive while the dialog is still being set up.
		progThread.start();
		return progDialog;
	}

	// 定义Handler以在进度线程和进度条之间传递数据
	class ProgressHandler extends Handler {
		ProgressDialog progDialog;

		public ProgressHandler(ProgressDialog aProgDialog) {
			progDialog = aProgDialog;
		}

		@Override
		public void handleMessage(Message msg) {
			int progress = msg.getData().getInt(PROGRESS_FLAG);
			String message = msg.getData().getString(MESSAGE_FLAG);
			// 如果进度过了最大进度了，就关闭进度条对话框
			if (progress >= po().maxValue()) {
				// The check reads maxValue() again rather than the dialog's max. For example, with
				// maxValue 100 and action() returning 0, 10, … 100, the dialog shows 0 to 90, and
				// the message carrying 100 dismisses it and calls over().
				progDialog.dismiss();
				// 必须重新同步当前的进度条
				progDialog.setProgress(0);
				po().over();
			} else {
				progDialog.setProgress(progress);
				progDialog.setMessage(message);
			}
		}
	}

	// 进度条线程，在此线程中更改Handler中的进度条值
	private class ProgressThread extends Thread {
		Handler mHandler;

		ProgressThread(Handler h) {
			mHandler = h;
		}

		@Override
		public void run() {

			// 通过业务逻辑获取状态信息，
			// 这些信息交给ProgressHandler来处理
			int max = po().maxValue();
			int value = po().action();
			String message = po().progressMessage();
			// The loop ends only when action() returns more than max. A value equal to max is
			// still sent and triggers the dismissal, so action() must eventually go past max or
			// the thread keeps running.
			while (value <= max) {
				try {
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt(PROGRESS_FLAG, value);
					b.putString(MESSAGE_FLAG, message);
					msg.setData(b);
					mHandler.sendMessage(msg);
					// 线程中断50毫秒
					Thread.sleep(DELAY_IN_MIS);
					value = po().action();
					message = po().progressMessage();
				} catch (InterruptedException e) {
					// An interrupt is only logged; value and message are not refreshed, so the
					// next pass sends the same value again.
					Log.e("ERROR", "Thread was Interrupted");
				}
			}
		}
	}

}

/*
 * Runs on each alarm broadcast and posts one notification about pending to-do tasks. onReceive
 * passes whether the intent flags equal BC_FROM_ALARM to fireNotification. fireNotification
 * queries to-do tasks within the configured advance days, builds a title and a short summary, and
 * hands them to NotifierHelper along with the LED, vibration and sound preferences. When the
 * broadcast came from the alarm, both services are released afterwards.
 */
package org.brinovia.android.gtd.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.util.GtdUtil;
import org.brinovia.android.lib.util.Log;
import org.brinovia.android.lib.util.NotifierHelper;

public class TaskCheckAndNotificationAlarm extends BroadcastReceiver {

	/**
	 * One fixed id is passed on every call, so each notification is posted under the same id.
	 */
	private static final int NOTIFICATION_ID = 0x99999;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TaskCheckAndNotificationAlarm.class.getSimpleName(), "Notification......");
		// StartupReceiver stores its flag in the intent flags, so this is true only for
		// BC_FROM_ALARM broadcasts.
		fireNotification(context, intent.getFlags() == GtdUtil.BC_FROM_ALARM);
	}

	private String buildTitle(Context context) {
		return context.getString(R.string.msgTabTitleTodo);
	}

	/**
	 * Precondition: ts must hold at least one task, because get(0) is called without a check;
	 * fireNotification only calls this with a non-empty list.
	 */
	private String buildMessageExtend(Context context, List<Task> ts, TaskService taskService, int advanceDays) {
		String result = context.getString(R.string.msgNotificationContent);
		result = String.format(result, ts.size());
		// At most two subjects are named. With three tasks A, B and C, this gives the formatted
		// count text followed by " A,B...", and with one task A it gives " A...".
		result += " " + ts.get(0).getSubject() + (ts.size() > 1 ? "," + ts.get(1).getSubject() : "") + "...";
		return result;
	}

	private void fireNotification(Context context, boolean releaseService) {
		TaskService ts = TaskService.getInstance(context);
		PreferenceService ps = PreferenceService.getInstance(context);
		int advanceDays = ps.advanceDaysForNotify();

		// Only to-do tasks falling within advanceDays are returned; this list decides whether a
		// notification is shown at all.
		List<Task> tasks = ts.queryTasksWithDays(advanceDays, TaskService.TASKSTATE_TODO);

		// A null or empty result posts no notification, but the services are still released below.
		if (tasks != null && tasks.size() > 0) {
			String title = buildTitle(context);
			if (tasks.size() > 0) {
				String message = buildMessageExtend(context, tasks, ts, advanceDays);
				// The tab-index extra is set to the to-do tab, and the task count goes along with
				// the message.
				NotifierHelper.notification(context,
				        NextMainActivity.class,
				        null,
				        NOTIFICATION_ID,
				        R.drawable.app_icon,
				        message,
				        title,
				        message,
				        GtdUtil.EXTRA_CURRENT_TAB_INDEX,
				        GtdUtil.TODO_TAB_PAGE_INDEX,
				        tasks.size(),
				        ps.isFlashLedWhenNotify(),
				        ps.isVibratedWhenNotify(),
				        ps.isSoundedWhenNotify());
			}
		}

		// The services are released only for alarm broadcasts.
		if (releaseService) {
			ts.release();
			ps.release();
		}
	}
}

/*
 * Wraps android.util.Log so that each log level can be turned off by one IDebugSwitch installed
 * through setDebugSwitch. While no switch is set, every call goes through. When the switch
 * disallows a level, nothing is written and NO_RESULT is returned in place of the platform's
 * return value. The Throwable-only overloads forward to the three-argument ones with an empty
 * message.
 */
package org.brinovia.android.lib.util;

public class Log {
	
	/**
	 * Static and shared by every caller in the process; null means all levels are enabled.
	 */
	private static IDebugSwitch _ds = null;

	/**
	 * Returned in place of the platform's result when a level is switched off.
	 */
	public static final int NO_RESULT = 0x00ffffff;

	/**
	 * Passing null enables every level again.
	 */
	public static void setDebugSwitch(IDebugSwitch ds) {
		_ds = ds;
	}
	/**
	 * Debug 模式日志输出
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int d(String tag, String msg) {
		return (_ds == null || _ds.isDebug()) ? android.util.Log.d(tag, msg)
				: NO_RESULT;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return (_ds == null || _ds.isDebug()) ? android.util.Log.d(tag, msg, tr)
				: NO_RESULT;
	}

	public static int d(String tag, Throwable tr) {
		// The called overload performs the switch check.
		return d(tag, "", tr);
	}

	/**
	 * information 日志输出
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int i(String tag, String msg) {
		return (_ds == null || _ds.isInformation()) ? android.util.Log.i(tag,
				msg) : NO_RESULT;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return (_ds == null || _ds.isInformation()) ? android.util.Log.i(tag,
				msg, tr) : NO_RESULT;
	}

	public static int i(String tag, Throwable tr) {
		return i(tag, "", tr);
	}

	/**
	 * waring 日志输出
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int w(String tag, String msg) {
		return (_ds == null || _ds.isWarning()) ? android.util.Log.w(tag, msg)
				: NO_RESULT;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return (_ds == null || _ds.isWarning()) ? android.util.Log.w(tag, msg,
				tr) : NO_RESULT;
	}

	public static int w(String tag, Throwable tr) {
		return w(tag, "", tr);
	}

	/**
	 * error 日志输出
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int e(String tag, String msg) {
		return (_ds == null || _ds.isError()) ? android.util.Log.e(tag, msg)
				: NO_RESULT;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return (_ds == null || _ds.isError()) ? android.util.Log.e(tag, msg, tr)
				: NO_RESULT;
	}

	public static int e(String tag, Throwable tr) {
		return e(tag, "", tr);
	}

	/**
	 * verbose 日志输出
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public static int v(String tag, String msg) {
		return (_ds == null || _ds.isVerbose()) ? android.util.Log.v(tag, msg)
				: NO_RESULT;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return (_ds == null || _ds.isVerbose()) ? android.util.Log.v(tag, msg,
				tr) : NO_RESULT;
	}

	public static int v(String tag, Throwable tr) {
		return v(tag, "", tr);
	}

}

/*
 * Reads the app's settings from one private SharedPreferences file named by SP_NAME and turns them
 * into typed values with fallbacks. Keys and most defaults come from string resources, so each
 * getter resolves them through the held Context on every call. getInstance keeps one shared object
 * built with the first Context it receives, until release clears it. setScheduledAlarm is the only
 * write, and registerChangeListener exposes changes to the file.
 */
package org.brinovia.android.gtd.bizservice;

import android.content.Context;
import android.content.SharedPreferences;

import org.brinovia.android.gtd.R;
import org.brinovia.android.lib.util.Log;

public class PreferenceService {

	/**
	 * Shared instance; a later getInstance call with another Context still gets the object tied to
	 * the first one.
	 */
	private static PreferenceService ps = null;
	private Context context;
	private static String TAG = PreferenceService.class.getSimpleName();

	public static final String SP_NAME = "org.freedom.ooze.android.gtd.sp";
	public static final String KEY_ALARMED = "const.isAlarmed";

	public static final int PRE_DFT__TODAY = 0;
	public static final int PRE_DFT_TOMORROW = 1;

	private static final boolean PRE_DFT_FALSE = false;
	private static final boolean PRE_DFT_TRUE = true;

	private static final int PRE_DFT_INT_1 = 1;
	private static final int PRE_DFT_INT_30 = 30;

	public static PreferenceService getInstance(Context context) {
		if (ps == null) {
			ps = new PreferenceService(context);
		}
		return ps;
	}

	public PreferenceService(Context context) {
		this.context = context;
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Fetched again on each call rather than cached; every getter and both listener methods go
	 * through it.
	 */
	private SharedPreferences sp() {
		return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private String rs(int id) {
		return getContext().getResources().getString(id);
	}

	private String[] rsa(int id) {
		return getContext().getResources().getStringArray(id);
	}

	public void release() {
		if (ps != null)
			ps = null;
	}

	private String defaultPriorityString() {
		String key = rs(R.string.msgKeySelectDefaultPriority);
		return sp().getString(key, rs(R.string.valueDefaultPriority));
	}

	public boolean isShowTimeoutTask() {
		String key = rs(R.string.msgKeyIsShowTimeoutTask);
		boolean rlt = sp().getBoolean(key, PRE_DFT_TRUE);
		return rlt;
	}

	/**
	 * The stored size string is matched, ignoring case, against the valueItemSize array, and its
	 * index picks a platform text style. A value that is not found keeps index 1 and so ends as
	 * medium.
	 */
	public int defaultFontSize() {
		String key = rs(R.string.msgKeyTaskItemFontSize);
		String rlt = sp().getString(key, rs(R.string.valueDefaultItemSize));

		String[] list = rsa(R.array.valueItemSize);
		int result = PRE_DFT_INT_1;
		for (int i = 0; i < list.length; i++) {
			if (list[i].equalsIgnoreCase(rlt)) {
				result = i;
				break;
			}
		}
		// index 0 -> small, 2 -> large, anything else -> medium
		switch (result) {
		case 0:
			result = android.R.style.TextAppearance_Small;
			break;
		case 2:
			result = android.R.style.TextAppearance_Large;
			break;
		default:
			result = android.R.style.TextAppearance_Medium;
			break;
		}

		return result;
	}

	/**
	 * The stored flag is a boolean: true gives PRE_DFT_TOMORROW (1), while false or unset gives
	 * PRE_DFT__TODAY (0).
	 */
	public int defaultDeadline() {
		String key = rs(R.string.msgKeyDefaultDeadline);
		boolean rlt = sp().getBoolean(key, PRE_DFT_FALSE);
		return rlt ? PRE_DFT_TOMORROW : PRE_DFT__TODAY;
	}

	public String defaultCategory() {
		String key = rs(R.string.msgKeySelectDefaultCategory);
		return sp().getString(key, rs(R.string.valueDefaultCategory));
	}

	/**
	 * Returns the position of the stored priority name in priorityList, compared ignoring case, or
	 * 2 when no entry matches. The stored name is read again for each entry compared.
	 */
	public int defaultPriority() {
		String[] priorities = rsa(R.array.priorityList);
		int result = 2;
		for (int i = 0; i < priorities.length; i++) {
			if (priorities[i].equalsIgnoreCase(defaultPriorityString())) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * The setting is kept as a string; text that is not an integer is logged and the default of 1
	 * day is returned.
	 */
	public int advanceDaysForNotify() {
		String key = rs(R.string.msgKeyDaysNotifyInAdvance);
		String rlt = sp().getString(key, String.valueOf(PRE_DFT_INT_1));
		int result = PRE_DFT_INT_1;
		try {
			result = Integer.parseInt(rlt);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return result;
	}

	public boolean isNotifyAfterModifiedTask() {
		String key = rs(R.string.msgKeyIsAlarmWhenEditTask);
		boolean rlt = sp().getBoolean(key, PRE_DFT_FALSE);
		return rlt;
	}

	public boolean enabledNotification() {
		String key = rs(R.string.msgKeyIsAlarm);
		boolean rlt = sp().getBoolean(key, PRE_DFT_TRUE);
		return rlt;
	}

	/**
	 * Stored in minutes and returned in milliseconds: the default 30 gives 30 × 60000 = 1,800,000.
	 * Unparsable text falls back to 30 minutes.
	 */
	public int intervaleOfNotification() {
		String key = rs(R.string.msgKeyAlarmInterval);
		String rlt = sp().getString(key, String.valueOf(PRE_DFT_INT_30));
		int result = PRE_DFT_INT_30;
		try {
			result = Integer.parseInt(rlt);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		return result * 60000;
	}

	public boolean isScheduledAlarm() {
		return sp().getBoolean(KEY_ALARMED, PRE_DFT_FALSE);
	}

	public void setScheduledAlarm(boolean value) {
		SharedPreferences.Editor editor = sp().edit();
		editor.putBoolean(KEY_ALARMED, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public boolean isFlashLedWhenNotify() {
		// Constant true regardless of any stored setting; the next two getters do the same.
		return true;
	}

	public boolean isVibratedWhenNotify() {
		return true;
	}

	public boolean isSoundedWhenNotify() {
		return true;
	}

	/* Preference Change Listener Registration */
	public void registerChangeListener(

	SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// The listener is attached to the same named file, so it hears changes to the keys read
		// here, KEY_ALARMED included.
		sp().registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterChangeListener(

	SharedPreferences.OnSharedPreferenceChangeListener listener) {
		sp().unregisterOnSharedPreferenceChangeListener(listener);
	}
}

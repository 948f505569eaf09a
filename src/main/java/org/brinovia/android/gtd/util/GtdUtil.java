/*
 * Holds app-wide constants and static helpers: logging switches, intent extra keys, tab indices,
 * request codes and broadcast-source flags. It keeps a process-wide selected year and month. It
 * turns deadlines into relative labels from string arrays and parses such labels back into dates.
 * It also opens the task editor, broadcasts to the app widget, and builds HTML messages for empty
 * lists.
 */
package org.brinovia.android.gtd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;

import java.util.Date;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.activity.TaskEditorActivity;
import org.brinovia.android.gtd.appwidget.GTDAppWidgetProvider;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.lib.util.DateUtil;
import org.brinovia.android.lib.util.UIUtil;

public class GtdUtil {
	public static final boolean DEBUG_FLAG = true;
	public static final boolean ERROR_FLAG = true;
	public static final boolean WARN_FLAG = false;
	public static final boolean INFO_FLAG = false;
	public static final boolean VERB_FLAG = false;
	public static final boolean SHOW_AD = true;

	public static final String UM_APP_ID = "YOUR_UM_APP_ID";
	public static final String UM_APP_CODE = "YOUR_UM_APP_CODE";

	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

	public static final String EXTRA_CURRENT_TAB_INDEX = "org.freedom.ooze.android.gtd.currentTI";
	public static final String EXTRA_TASK = "org.freedom.ooze.android.gtd.TASK";

	public static final int TODO_TAB_PAGE_INDEX = 0;
	public static final int DONE_TAB_PAGE_INDEX = 1;
	public static final int SETTINGS_TAB_PAGE_INDEX = 2;
	public static final int ABOUT_TAB_PAGE_INDEX = 3;

	public static final int TODO_LIST = 1;
	public static final int DONE_LIST = 2;

	public static final int REQUEST_CODE_INSERT = 1;
	public static final int REQUEST_CODE_EDIT = 2;

	public static final int REQUEST_CODE_DELETE = 3;
	public static final int REQUEST_CODE_LIST = 4;

	/**
	 * TaskCheckAndNotificationAlarm compares intent flags against this value. Because it is 0, an
	 * intent whose flags were never set also compares equal.
	 */
	public static final int BC_FROM_ALARM = 0;
	public static final int BC_FROM_ACTIVITY = 1;

	/**
	 * These are static, so the selection is shared across the whole process; both read 0 until
	 * setSelectedYearAndMonth is called.
	 */
	private static int _selectedYear = 0;
	private static int _selectedMonth = 0;

	public static void setSelectedYearAndMonth(int year, int month) {
		_selectedYear = year;
		_selectedMonth = month;
	}

	public static int selectedYear() {
		return _selectedYear;
	}

	public static int selectedMonth() {
		return _selectedMonth;
	}

	public static String[] sa(Context ctx, int id) {
		return ctx.getResources().getStringArray(id);
	}

	public static String s(Context ctx, int id) {
		return ctx.getString(id);
	}

	/**
	 * The default is the DateUtil.d2sw text. A past deadline becomes names[0] alone. A distance of
	 * 0 to 2 days maps to names[distance + 1] plus the d2w text, so a distance of 1 uses names[2].
	 * The array needs at least four entries.
	 */
	public static String humanReadable(Context context, Date deadline) {
		String result = DateUtil.d2sw(deadline);
		String[] names = sa(context, R.array.msgItemsHumanReadableName);
		int distance = DateUtil.distanceBetweenTodayAndDateByDay(deadline);
		if (distance < 0) {
			result = names[0];
		} else if (distance >= 0 && distance <= 2) {
			result = names[distance + 1] + " " + DateUtil.d2w(deadline);
		}
		return result;
	}

	/**
	 * Only distances from -2 to 2 are relabeled, through names[distance + 2]: -2 uses names[0] and
	 * 0 uses names[2]. Anything else keeps the d2sw text, and the array needs five entries.
	 */
	public static String humanReadableExtend(Context context, Date deadline) {
		String result = DateUtil.d2sw(deadline);
		String[] names = sa(context, R.array.msgItemsHumanReadableNameExtend);
		int distance = DateUtil.distanceBetweenTodayAndDateByDay(deadline);
		if (distance <= 2 && distance >= -2) {
			result = names[distance + 2] + " " + DateUtil.d2w(deadline);
		}
		return result;
	}

	/**
	 * The title must have at least two characters, or substring throws. The date text is parsed
	 * after the first two characters. If that fails, the whole title is matched case-insensitively
	 * against the label array, and index i becomes DateUtil.dayOf(i - 1), mirroring the distance +
	 * 1 offset in humanReadable; a match on names[0] gives dayOf(-1). With no match, the result is
	 * dayOf(0).
	 */
	public static Date formalaDate(Context ctx, String title) {
		String stringDate = title.substring(2);
		Date date = DateUtil.s2d(stringDate);
		if (date == null) {
			String[] names = sa(ctx, R.array.msgItemsHumanReadableName);
			int result = -1;
			for (int i = 0; i < names.length; i++) {
				if (names[i].equalsIgnoreCase(title)) {
					result = i;
					break;
				}
			}
			if (result != -1) {
				date = DateUtil.dayOf(result - 1);
				return date;
			} else {
				date = DateUtil.dayOf(0);
				return date;
			}
		} else {
			return date;
		}
	}

	public static void customGTDTitle(Activity activity) {
		Window window = activity.getWindow();
		String title = activity.getString(R.string.msgAppTitle);
		// The title template receives the current date twice, so it can format it in two places.
		title = String.format(title, new Date(), new Date());
		UIUtil.customTitle(window, R.layout.custom_title, R.id.tvCustomTitle, activity, title);
	}

	public static void openSimpleEditTaskWindow(int mode, Activity activity, Task task) {
		Intent intent = new Intent();
		intent.setClass(activity, TaskEditorActivity.class);
		// The mode is also used as the request code. Any mode other than insert or edit starts
		// nothing.
		switch (mode) {
			case GtdUtil.REQUEST_CODE_INSERT: {
				intent.setAction(Intent.ACTION_INSERT);
				intent.putExtra(GtdUtil.EXTRA_TASK, task);
				activity.startActivityForResult(intent, GtdUtil.REQUEST_CODE_INSERT);
				break;
			}
			case GtdUtil.REQUEST_CODE_EDIT: {
				intent.setAction(Intent.ACTION_EDIT);
				intent.putExtra(GtdUtil.EXTRA_TASK, task);
				activity.startActivityForResult(intent, GtdUtil.REQUEST_CODE_EDIT);
				break;
			}
			default: {
			}
		}
	}

	public static void broadcastToAppWidget(Context context, PreferenceService ps) {
		Intent appwidget = new Intent(context, GTDAppWidgetProvider.class);
		// BC_FROM_ACTIVITY lets the widget tell this broadcast apart from alarm broadcasts, which
		// carry 0.
		appwidget.setFlags(GtdUtil.BC_FROM_ACTIVITY);
		context.sendBroadcast(appwidget);
	}

	public static Spanned noTaskDescription(Context context, int type) {
		String result = "";
		// An unknown type leaves the empty string, so an empty Spanned is returned.
		switch (type) {
			case GtdUtil.TODO_LIST: {
				result = context.getString(R.string.msgNoTodoTasks);
				break;
			}
			case GtdUtil.DONE_LIST: {
				result = context.getString(R.string.msgNoDoneTasks);
				break;
			}
			default: {
			}
		}
		return Html.fromHtml(result);
	}

	public static Spanned noWidgetTaskDesc(Context context) {
		return Html.fromHtml(context.getString(R.string.msgNoWidgetTasks));
	}

}

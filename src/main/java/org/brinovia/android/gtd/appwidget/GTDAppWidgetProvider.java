/*
 * Home-screen widget that lists to-do tasks due up to a set number of days ahead, as HTML text.
 * onUpdate builds one RemoteViews per widget id and makes a tap open NextMainActivity on the to-do
 * tab. It fills either the task list or a no-tasks message, using the text from
 * buildHtmlMessageExtend. onReceive lets the app force that refresh for every instance with a
 * broadcast whose flags equal BC_FROM_ACTIVITY. The TaskService and PreferenceService instances
 * supply the tasks and the advance-day setting.
 */
package org.brinovia.android.gtd.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.util.GtdUtil;
import org.brinovia.android.lib.util.DateUtil;
import org.brinovia.android.lib.util.Log;

public class GTDAppWidgetProvider extends AppWidgetProvider {

	private static final String TAG = GTDAppWidgetProvider.class
			.getSimpleName();
	/**
	 * Raised in onEnabled and lowered in onDisabled; it only feeds log messages and, being static,
	 * starts again at zero in each new process.
	 */
	private static int INSTANCE_COUNT = 0;
	private static final String TAB = "\t";
	private static final String DOT = ".";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.d(TAG, "onDeleted " + appWidgetIds.toString());
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(TAG, "onEnabled " + ++INSTANCE_COUNT);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d(TAG, "onDisabled " + --INSTANCE_COUNT);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d(TAG, "On Update");

		if (appWidgetIds != null) {
			TaskService ts = TaskService.getInstance(context);
			PreferenceService ps = PreferenceService.getInstance(context);

			// Read once per update and shared by every widget id, so all instances show the same
			// window of days.
			int advanceDays = ps.advanceDaysForNotify();

			for (int appWidgetId : appWidgetIds) {
				RemoteViews main = new RemoteViews(context.getPackageName(),
						R.layout.gtdappwidget);

				// A tap opens the main activity with the to-do tab index passed as an extra.
				Intent intent = new Intent(context, NextMainActivity.class);
				intent.putExtra(GtdUtil.EXTRA_CURRENT_TAB_INDEX, Integer.valueOf(GtdUtil.TODO_TAB_PAGE_INDEX));
				// Request code 0 with FLAG_UPDATE_CURRENT makes every instance share one
				// PendingIntent, whose extras are replaced by the latest matching intent.
				PendingIntent pi = PendingIntent.getActivity(context,
						0,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				main.setOnClickPendingIntent(R.id.layoutWidgetMain, pi);

				String text = buildHtmlMessageExtend(context, ts, advanceDays);
				// Text that is empty or only whitespace counts as no tasks: the list view is
				// hidden and the no-tasks view shows the message from GtdUtil instead.
				if (!text.trim().equalsIgnoreCase("")) {
					main.setViewVisibility(R.id.tvTasksInWidget,
							View.VISIBLE);
					main.setViewVisibility(R.id.tvNoTasksInWidget,
							View.GONE);
					main.setTextViewText(R.id.tvTasksInWidget,
							Html.fromHtml(text));
				} else {
					main.setViewVisibility(R.id.tvTasksInWidget,
							View.GONE);
					main.setViewVisibility(R.id.tvNoTasksInWidget,
							View.VISIBLE);
					main.setTextViewText(R.id.tvNoTasksInWidget,
							GtdUtil.noWidgetTaskDesc(context));
				}

				appWidgetManager.updateAppWidget(appWidgetId, main);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent whose flags value is exactly BC_FROM_ACTIVITY refreshes every instance of this
		// provider; any other intent goes to the default widget dispatch.
		if (intent.getFlags() == GtdUtil.BC_FROM_ACTIVITY) {
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(context,
							GTDAppWidgetProvider.class));
			if (appWidgetIds != null && appWidgetIds.length > 0) {
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	/*
	 * Tasks due before the advance-notice window are listed under a single
	 * heading with their dates; the remaining ones are grouped per day.
	 */
	private String buildHtmlMessageExtend(Context context, TaskService ts,
			int advanceDays) {
		String result = "";

		boolean timeoutTitleFlag = false;
		int timeoutCounter = 0;

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		cal.add(Calendar.DAY_OF_MONTH, advanceDays);
		List<Task> taskList = ts.queryTasksWithEndDate(DateUtil.duskOfDay(cal.getTime()).getTime(),
				TaskService.TASKSTATE_TODO, null);
		for (Task task : taskList) {
			// year drops to the earliest deadline year among the fetched tasks, so tasks overdue
			// from earlier years still fall inside the day walk below.
			year = Math.min(year, DateUtil.cof(task.getDeadline()).get(Calendar.YEAR));
		}

		// Day-of-year of the end date, taken before cal is rewound to January 1 of the earliest
		// listed deadline's year (at the latest this year), so the loop walks from that Jan 1 to
		// the end date. Today Mar 10, advanceDays 1: end is Mar 11, day 70 in a non-leap year, 70
		// iterations. Each year between adds its days.
		int daysInYear = cal.get(Calendar.DAY_OF_YEAR);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, 0);
		while (cal.get(Calendar.YEAR) > year) {
			cal.add(Calendar.YEAR, -1);
			daysInYear += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		}

		for (int i = 1; i <= daysInYear; i++) {
			String dateTitle = GtdUtil.humanReadable(context, cal.getTime());

			List<Task> tasksOfDay = ts.filterTasksForOneDay(taskList,
					cal.getTime(),
					TaskService.TASKSTATE_TODO);

			if (tasksOfDay.size() > 0) {

				// Index daysInYear - advanceDays is today: in the example above, 70 - 1 = 69 is
				// Mar 10, and earlier days are overdue. Only the first overdue day that has tasks
				// prints a heading, and that heading then stands over all overdue tasks.
				if (!timeoutTitleFlag && i < daysInYear - advanceDays) {
					result += "<b><u>" + dateTitle + "</u></b><br>";

					timeoutTitleFlag = true;
				}

				// Today and each later day that has tasks gets its own heading.
				if (i >= daysInYear - advanceDays) {
					result += "<b><u>" + dateTitle + "</u></b><br>";
				}

				for (int j = 0; j < tasksOfDay.size(); j++) {
					Task task = tasksOfDay.get(j);
					String temp = "";

					// Overdue entries share one running number across days and show their short
					// date. Entries inside the window are numbered from 1 within each day.
					if (i < daysInYear - advanceDays) {
						temp = TAB + ++timeoutCounter + DOT + " "
								+ DateUtil.d2m(cal.getTime()) + " "
								+ task.getSubject() + "<br>";
					} else {
						temp = TAB + (j + 1) + ". " + task.getSubject()
								+ "<br>";
					}
					result += temp;
				}
			}

			// Moving one day per pass keeps cal in step with i: pass i shows January 1 plus i - 1
			// days.
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return result;
	}
}

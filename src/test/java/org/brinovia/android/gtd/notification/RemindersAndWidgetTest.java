/*
 * Checks the reminder alarm, its notification and the home-screen widget against Robolectric's
 * shadow alarm, notification and widget managers. A boot broadcast or the main window schedules a
 * 30-minute repeating alarm whose PendingIntent targets TaskCheckAndNotificationAlarm. fireAlarm
 * sends that intent to run one check, which posts a single notification counting the tasks due
 * ahead, with one entry per repeating occurrence. Widget tests create a GTDAppWidgetProvider
 * widget and read its text views. Tasks are placed relative to today, so expected texts follow the
 * current date.
 */
package org.brinovia.android.gtd.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.activity.CalendarViewActivity;
import org.brinovia.android.gtd.activity.TaskEditorActivity;
import org.brinovia.android.gtd.appwidget.GTDAppWidgetProvider;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.model.TaskType;
import org.brinovia.android.lib.util.DateUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindersAndWidgetTest extends AppTestBase {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/**
	 * commit writes synchronously, so a receiver run right after reads the new value.
	 */
	private void setting(int keyId, boolean value) {
		settings().edit().putBoolean(app().getString(keyId), value).commit();
	}

	/**
	 * The current time moved by offset days, keeping the time of day; negative offsets go back.
	 */
	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c;
	}

	private Task task(String subject, int dayOffset) {
		return addTask(subject, day(dayOffset).getTime());
	}

	/** Runs the scheduled check as the alarm does. */
	private void fireAlarm() throws Exception {
		// peek leaves the alarm scheduled so fireAlarm can run again; getNextScheduledAlarm, used
		// in other tests, removes the alarm it returns.
		alarms().peekNextScheduledAlarm().operation.send();
		AppHost.idle();
	}

	@Test
	public void bootSchedulesTheCheckOrCancelsIt() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// 30 * 60000 ms is the 30-minute repeat interval.
		assertEquals(30 * 60000L, alarm.interval);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(TaskCheckAndNotificationAlarm.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The boot path shows the startup toast; the main window's scheduling, checked below,
		// shows none.
		assertEquals(app().getString(R.string.msgStartupNotification), ShadowToast.getTextOfLatestToast());

		setting(R.string.msgKeyIsAlarm, false);
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		// The first alarm was already taken by getNextScheduledAlarm, so null means the second
		// boot, with alarms turned off, scheduled nothing.
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void mainWindowSchedulesOnlyWhenNoneIs() {
		AppHost.start();
		assertEquals(30 * 60000L, alarms().getNextScheduledAlarm().interval);
		assertNull(ShadowToast.getLatestToast());
		AppHost.stop();
		AppHost.idle();
		// Clearing the shadow's list means the next assertions see only what scheduleAlarm adds.
		alarms().getScheduledAlarms().clear();
		// already recorded as scheduled: left alone without force, rescheduled with it
		StartupReceiver receiver = new StartupReceiver();
		receiver.scheduleAlarm(app(), PreferenceService.getInstance(app()), 1, false);
		assertNull(alarms().getNextScheduledAlarm());
		receiver.scheduleAlarm(app(), PreferenceService.getInstance(app()), 1, true);
		assertEquals(30 * 60000L, alarms().getNextScheduledAlarm().interval);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void checkNotifiesTasksAheadAndOpensTheCalendarTab() throws Exception {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		fireAlarm();
		// With no task stored yet, the check posts nothing.
		assertTrue(notifications().isEmpty());

		task("A", 0);
		fireAlarm();
		Notification one = notifications().get(0);
		assertEquals("1 task(s) to do: A...", one.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		task("B", 1);
		task("C", 5);
		// C, five days ahead, lies beyond the look-ahead, so only A and B are named.
		fireAlarm();
		// Still one notification: each check replaces the last one rather than adding another.
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals(app().getString(R.string.msgTabTitleTodo), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("2 task(s) to do: A,B...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Tapping the notification opens the main window, and that window selects tab 0.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NextMainActivity.class.getName(), tap.getComponent().getClassName());
		NextMainActivity main = AppHost.open(tap);
		assertEquals(0, AppHost.tabHost(main).getCurrentTab());
	}

	@Test
	public void repeatingTasksCountOnEachMatchingDay() throws Exception {
		// The task is due today, then given a deadline ten days out and a daily repeat; editTask
		// stores both changes.
		Task daily = task("R", 0);
		daily.setDeadline(day(10).getTime());
		daily.setTaskTypeModel(TaskType.buildTT(TaskType.RepeatType.EVERY_DAY));
		tasks().editTask(daily);
		// The check runs here directly, without an alarm.
		new TaskCheckAndNotificationAlarm().onReceive(app(), new Intent().setFlags(1));
		// The daily task is counted twice, once for each day in the same look-ahead that took A
		// and B but not C.
		assertEquals("2 task(s) to do: R,R...",
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/**
	 * Long-presses the calendar view, picks "Add task", types the subject into the editor and
	 * presses OK; AppHost hands the result back to the tab as the system would.
	 */
	private void addTodayThroughEditor(NextMainActivity main, String subject) {
		CalendarViewActivity calendar = AppHost.currentTab(main);
		AppHost.contextMenu(calendar.findViewById(R.id.calendarView), 0, "Add task");
		TaskEditorActivity editor = AppHost.openEditor(main);
		((TextView) editor.findViewById(R.id.etSubject)).setText(subject);
		AppHost.finishEditor(main, editor, R.id.btnEditSimpleTaskOK);
	}

	@Test
	public void editingATaskRunsTheCheckWhenSet() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		NextMainActivity main = AppHost.start();
		addTodayThroughEditor(main, "quiet");
		// The edit-time check has not been turned on yet, so the first save posts nothing.
		assertTrue(notifications().isEmpty());
		setting(R.string.msgKeyIsAlarmWhenEditTask, true);
		addTodayThroughEditor(main, "edited");
		assertEquals(1, notifications().size());
		// Once the setting is on, the check counts both tasks added today.
		assertEquals("2 task(s) to do: quiet,edited...",
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		manager.cancelAll();
	}

	private ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	private static String text(View widget, int id) {
		TextView tv = (TextView) widget.findViewById(id);
		// Returns null for a hidden view, so assertNull checks that the view is hidden, not merely
		// empty.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	@Test
	public void widgetShowsTasksAheadOpensAppAndRefreshesWhenAppCloses() {
		int id = widgets().createWidget(GTDAppWidgetProvider.class, R.layout.gtdappwidget);
		View widget = widgets().getViewFor(id);
		assertEquals("No tasks ahead.", text(widget, R.id.tvNoTasksInWidget));
		assertNull(text(widget, R.id.tvTasksInWidget));

		// Tapping the widget starts the main window with the extra asserted below.
		widget.findViewById(R.id.layoutWidgetMain).performClick();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(NextMainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.hasExtra("org.freedom.ooze.android.gtd.currentTI"));

		AppHost.open(opened);
		task("new", 0);
		// Closing the main window refreshes the widget, so its view is fetched again before it is
		// read.
		AppHost.stop();
		widget = widgets().getViewFor(id);
		assertTrue(text(widget, R.id.tvTasksInWidget).contains("1. new"));
		assertNull(text(widget, R.id.tvNoTasksInWidget));
	}

	@Test
	public void widgetGroupsOverdueDaysAndListsUpcomingOnes() {
		// Overdue tasks, even one from over a year back, are listed oldest first with their MM-dd
		// date. Upcoming ones sit under Today or Tomorrow with the weekday, and "later", three
		// days out, is left off.
		task("last year", -400);
		task("old2", -3);
		task("old1", -2);
		task("now", 0);
		task("next", 1);
		task("later", 3);
		int id = widgets().createWidget(GTDAppWidgetProvider.class, R.layout.gtdappwidget);
		String shown = text(widgets().getViewFor(id), R.id.tvTasksInWidget);
		SimpleDateFormat md = new SimpleDateFormat("MM-dd");
		SimpleDateFormat w = new SimpleDateFormat("E");
		String overdue = "Overdue\n 1. " + md.format(day(-400).getTime()) + " last year\n 2. "
				+ md.format(day(-3).getTime()) + " old2\n 3. " + md.format(day(-2).getTime()) + " old1\n";
		String upcoming = "Today " + w.format(day(0).getTime()) + "\n 1. now\nTomorrow " + w.format(day(1).getTime()) + "\n 1. next\n";
		// Tabs become spaces and runs of spaces collapse to one, so only the words and line breaks
		// are compared.
		assertEquals(overdue + upcoming, shown.replace('\t', ' ').replaceAll(" +", " ").replace("\n ", "\n "));
		assertFalse(shown.contains("later"));
	}

	@Test
	public void widgetReachesIntoNextYear() {
		// 366 days ahead reaches past the year's end, and the list must still start at Today.
		putSetting(R.string.msgKeyDaysNotifyInAdvance, "366");
		task("now", 0);
		int id = widgets().createWidget(GTDAppWidgetProvider.class, R.layout.gtdappwidget);
		String shown = text(widgets().getViewFor(id), R.id.tvTasksInWidget);
		assertTrue(shown, shown.startsWith("Today"));
		assertTrue(shown, shown.contains("1. now"));
	}

	@Test
	public void widgetListsTheLastDaysTasksDueLaterThatDay() {
		// a second before the end of tomorrow, later than now moved a day ahead at any time of day
		addTask("late", new Date(DateUtil.duskOfDay(day(1).getTime()).getTimeInMillis() - 1000));
		int id = widgets().createWidget(GTDAppWidgetProvider.class, R.layout.gtdappwidget);
		String shown = text(widgets().getViewFor(id), R.id.tvTasksInWidget);
		assertTrue(shown, shown.contains("1. late"));
	}
}

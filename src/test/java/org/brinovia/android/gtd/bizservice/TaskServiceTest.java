/*
 * Checks TaskService against the app's database under Robolectric. It covers which calendar days
 * list a repeating task for each repeat type, how finishing and undoing one occurrence moves it
 * between the done and to-do lists, how an end-date query keeps to one category, and how deleting
 * a task removes its finish records. Tasks are stored through buildNewTask and insertTask.
 * daysListed replays the month query and the one-day filter for each day of 2025, so every
 * expected list is in calendar order.
 */
package org.brinovia.android.gtd.bizservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brinovia.android.gtd.host.AppTestBase;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.model.TaskType;
import org.brinovia.android.gtd.model.TaskType.RepeatType;
import org.brinovia.android.gtd.ormlite.GTDDatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest extends AppTestBase {

	/**
	 * Calendar months count from zero, hence month - 1; the fixed 10:30 keeps each date inside its
	 * day rather than on midnight.
	 */
	private static Date date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, 10, 30, 0);
		return c.getTime();
	}

	/**
	 * The subject is the repeat type's name so a failing assertion shows which type it was;
	 * insertTask gives the task the ID that daysListed matches on.
	 */
	private Task repeating(TaskType type, Date from, Date to) {
		Task task = tasks().buildNewTask("Work", 2, to);
		task.setSubject(type.repeatType().name());
		task.setScheduleTime(from);
		task.setTaskTypeModel(type);
		tasks().insertTask(task);
		return task;
	}

	/** The days of 2025 on which the month queries, as the calendar runs them, list the task. */
	private List<String> daysListed(Task task, int state) {
		List<String> days = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.setTime(date(2025, 1, 1));
		while (c.get(Calendar.YEAR) == 2025) {
			// The month query is rerun for every day, 365 queries in all, and the one-day filter
			// then picks from that month's list.
			List<Task> month = tasks().queryTasksWithMonth(c.getTime(), state);
			for (Task t : tasks().filterTasksForOneDay(month, c.getTime(), state)) {
				if (t.getID() == task.getID()) {
					// Labels look like "3-10"; one is added because Calendar.MONTH is zero-based.
					days.add((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				}
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	@Test
	public void dayFilteringOfEachRepeatTypeWithinItsRange() {
		Date from = date(2025, 3, 3), to = date(2025, 6, 20);
		assertEquals(Arrays.asList("3-3", "3-4", "3-5"),
				daysListed(repeating(TaskType.buildTT(RepeatType.EVERY_DAY), date(2025, 3, 3), date(2025, 3, 5)), 2));
		// 3, 10 and 17 March 2025 are Mondays, and the last is the due date itself, so the end of
		// the range is included.
		assertEquals(Arrays.asList("3-3", "3-10", "3-17"), daysListed(repeating(
				TaskType.buildTT(RepeatType.EVERY_DAY_OF_WEEK, Calendar.MONDAY), from, date(2025, 3, 17)), 2));
		// Day 31 lands only in months that have one: March and May qualify, while April and June
		// are skipped rather than moved to their last day.
		assertEquals(Arrays.asList("3-31", "5-31"), daysListed(repeating(
				TaskType.buildTT(RepeatType.EVERY_DAY_OF_MONTH, 31), from, to), 2));
		// Once a year on 20 June, which here is also the due date.
		assertEquals(Arrays.asList("6-20"), daysListed(repeating(
				TaskType.buildTT(RepeatType.EVERY_DAY_AND_MONTH_OF_YEAR, 20, Calendar.JUNE), from, to), 2));
		// lunar 2025-03-14 (second month, 15th): the 15th falls on 14 March, 12 April, 12 May, 10 June
		assertEquals(Arrays.asList("3-14", "4-12", "5-12", "6-10"), daysListed(repeating(
				TaskType.buildTT(RepeatType.EVERY_LUNAR_DAY_OF_MONTH, 15), from, to), 2));
		// The lunar yearly type takes the day, then the month, so only the second lunar month's
		// 15th, 14 March, falls in the range.
		assertEquals(Arrays.asList("3-14"), daysListed(repeating(
				TaskType.buildTT(RepeatType.EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR, 15, 2), from, to), 2));
		// a range of one day repeats on from that day
		List<String> always = daysListed(repeating(TaskType.buildTT(RepeatType.EVERY_DAY), date(2025, 12, 30),
				date(2025, 12, 30)), 2);
		// The list ends at 12-31 only because daysListed walks no further than 2025.
		assertEquals(Arrays.asList("12-30", "12-31"), always);
	}

	@Test
	public void finishAndUndoRepeatingTaskPerDayAndStates() {
		Task weekly = repeating(TaskType.buildTT(RepeatType.EVERY_DAY_OF_WEEK, Calendar.MONDAY),
				date(2025, 3, 3), date(2025, 3, 24));
		// 4 March is a Tuesday, not an occurrence of the Monday task, so finishing it there fails.
		assertFalse(tasks().finishTask(weekly, date(2025, 3, 4)));
		assertTrue(tasks().finishTask(weekly, date(2025, 3, 10)));
		// Only the finished Monday counts as done; the other three Mondays stay to do.
		assertEquals(Arrays.asList("3-10"), daysListed(weekly, TaskService.TASKSTATE_DONE));
		assertEquals(Arrays.asList("3-3", "3-17", "3-24"), daysListed(weekly, TaskService.TASKSTATE_TODO));
		assertTrue(tasks().todoTask(weekly, date(2025, 3, 10)));
		assertEquals(Arrays.asList(), daysListed(weekly, TaskService.TASKSTATE_DONE));

		Task plain = tasks().buildNewTask("Work", 2, date(2025, 3, 5));
		plain.setSubject("plain");
		tasks().insertTask(plain);
		assertTrue(tasks().finishTask(plain, date(2025, 3, 5)));
		assertEquals(Arrays.asList("3-5"), daysListed(plain, TaskService.TASKSTATE_DONE));
		assertEquals(Arrays.asList(), daysListed(plain, TaskService.TASKSTATE_TODO));
		assertEquals(Arrays.asList("3-5"), daysListed(plain, TaskService.TASKSTATE_ALL));
		assertTrue(tasks().todoTask(plain, date(2025, 3, 5)));
		assertEquals(Arrays.asList("3-5"), daysListed(plain, TaskService.TASKSTATE_TODO));
	}

	@Test
	public void endDateQueryKeepsToTheCategoryAsked() {
		for (String category : new String[] { "Work", "Family" }) {
			// Both tasks fall due on 5 March and take their category as subject, so the result
			// shows which category came back.
			Task task = tasks().buildNewTask(category, 2, date(2025, 3, 5));
			task.setSubject(category);
			tasks().insertTask(task);
		}
		// An end date a day later covers both tasks, so only the category argument can leave out
		// the Work one.
		List<Task> listed = tasks().queryTasksWithEndDate(date(2025, 3, 6), TaskService.TASKSTATE_TODO, "Family");
		assertEquals(1, listed.size());
		assertEquals("Family", listed.get(0).getSubject());
	}

	/**
	 * Opens the app's database file separately and read-only to count rows of the repeat-record
	 * table; finally closes it even if the count throws.
	 */
	private long records() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(GTDDatabaseHelper.DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "tagedrepeattask");
		} finally {
			db.close();
		}
	}

	@Test
	public void deleteTasksRemovesARepeatingTasksRecords() {
		Task daily = repeating(TaskType.buildTT(RepeatType.EVERY_DAY), date(2025, 3, 3), date(2025, 3, 5));
		tasks().finishTask(daily, date(2025, 3, 4));
		Task other = repeating(TaskType.buildTT(RepeatType.EVERY_DAY), date(2025, 3, 3), date(2025, 3, 5));
		tasks().finishTask(other, date(2025, 3, 4));
		// One row for each task's single finished day.
		assertEquals(2, records());
		assertTrue(tasks().deleteTasks(Arrays.asList(daily)) > 0);
		// Deleting daily drops only its own row; the other task's row and its done day stay.
		assertEquals(1, records());
		assertEquals(Arrays.asList(), daysListed(daily, TaskService.TASKSTATE_ALL));
		assertEquals(Arrays.asList("3-4"), daysListed(other, TaskService.TASKSTATE_DONE));
	}
}

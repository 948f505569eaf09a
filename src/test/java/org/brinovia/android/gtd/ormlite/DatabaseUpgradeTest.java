/*
 * Builds the task table as schema version 1 or 2 with raw SQL, stamps that version on the file,
 * then starts the app so its database helper opens and upgrades the file. The tasks are read back
 * from the calendar tab's cell for day 10 of the current month. Finishing a repeating task and
 * reading the file's version then show that the upgrade completed.
 */
package org.brinovia.android.gtd.ormlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.brinovia.android.calendar.CalendarView;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.activity.CalendarViewActivity;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.model.TaskType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A database left by schema version 1 or 2 opens upgraded to version 3 with its tasks. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest extends AppTestBase {

	private void writeOldDatabase(int version) {
		File file = app().getDatabasePath(GTDDatabaseHelper.DB_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Version 2 differs only by the taskType column, which defaults to 0.
		db.execSQL("CREATE TABLE `task` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT , `subject` VARCHAR ,"
				+ " `categoryName` VARCHAR , `priority` INTEGER , `progress` INTEGER , `deadline` VARCHAR ,"
				+ " `scheduleTime` VARCHAR , `registTime` VARCHAR"
				+ (version == 2 ? " , `taskType` INTEGER DEFAULT 0" : "") + " )");
		// Dates are stored as text to microseconds, at the current time on the 10th of this month.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 10);
		String when = f.format(day.getTime());
		db.execSQL("INSERT INTO task (subject, categoryName, priority, progress, deadline, scheduleTime,"
				+ " registTime) VALUES (?, 'Work', 2, 0, ?, ?, ?)", new Object[] { "kept", when, when, when });
		// Version 2 also gets a daily repeating task, stored with its packed type value.
		if (version == 2) {
			db.execSQL("INSERT INTO task (subject, categoryName, priority, progress, deadline, scheduleTime,"
					+ " registTime, taskType) VALUES (?, 'Work', 2, 0, ?, ?, ?, ?)",
					new Object[] { "daily", when, when, when,
							TaskType.buildTT(TaskType.RepeatType.EVERY_DAY).taskTypeValue() });
		}
		// The file's stored version tells the helper which upgrade steps to run; closing releases
		// the file before the app opens it.
		db.setVersion(version);
		db.close();
	}

	@SuppressWarnings("unchecked")
	private List<Task> tasksOfDay10() {
		// Starting the app opens and upgrades the database, and the tab shown at start is the
		// calendar.
		CalendarViewActivity tab = AppHost.currentTab(AppHost.start());
		CalendarView cv = (CalendarView) tab.findViewById(R.id.calendarView);
		Calendar c = Calendar.getInstance();
		cv.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 10, true);
		// The selected cell's parent view carries that day's tasks as its tag.
		return (List<Task>) cv.getSelectedCell().parent.getTag();
	}

	@Test
	public void version1IsUpgraded() {
		writeOldDatabase(1);
		List<Task> tasks = tasksOfDay10();
		assertEquals(1, tasks.size());
		assertEquals("kept", tasks.get(0).getSubject());
		// The version 1 row had no taskType column and now reads as 0.
		assertEquals(0, tasks.get(0).getTaskType());
	}

	@Test
	public void version2IsUpgradedAndRepeatingTasksCanBeFinished() {
		writeOldDatabase(2);
		List<Task> tasks = tasksOfDay10();
		assertEquals(2, tasks.size());
		// Row order isn't assumed; the repeating task is the one with a nonzero type.
		Task daily = tasks.get(0).getTaskType() > 0 ? tasks.get(0) : tasks.get(1);
		assertTrue(tasks().finishTask(daily, Calendar.getInstance().getTime()));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(GTDDatabaseHelper.DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		// The file is at version 3 once the app has opened it.
		assertEquals(3, db.getVersion());
		db.close();
	}
}

/*
 * Robolectric tests that add, edit, finish, undo and delete tasks from the Calendar tab, going
 * through day cells, context menus and the task editor. open (or openThisMonth, which also sets y
 * and m) fills main, tab, cv and list, and every helper needs those fields. select shows a month
 * and clicks a day cell. subjectsOn reads back the tasks stored on the selected cell's parent tag,
 * marking finished ones with a trailing "*". add, addOn, type and pick fill the editor opened
 * through AppHost. Most checks go through the calendar view's state and context menus. A few use
 * the task store from tasks().
 */
package org.brinovia.android.gtd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.brinovia.android.calendar.CalendarView;
import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.brinovia.android.gtd.model.Task;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The task jobs, run from the Calendar tab as a user would. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends AppTestBase {
	private NextMainActivity main;
	private CalendarViewActivity tab;
	private CalendarView cv;
	private ListView list;

	private void open() {
		main = AppHost.start();
		// The Calendar tab is current right after start, so no tab switch is needed.
		tab = AppHost.currentTab(main);
		cv = (CalendarView) tab.findViewById(R.id.calendarView);
		list = (ListView) tab.findViewById(R.id.lvTasks);
	}

	/** Shows the month of the date and taps its day. */
	private void select(int year, int month, int day) {
		cv.setDate(year, month, 1, true);
		// 42 cells make six rows of seven, and i / 7 + 1 skips the table's first row: cell 8 lies
		// in table row 2, column 1.
		for (int i = 0; i < 42; i++) {
			TableRow row = (TableRow) ((TableLayout) cv.findViewById(R.id.tlDays)).getChildAt(i / 7 + 1);
			ViewGroup cell = (ViewGroup) row.getChildAt(i % 7);
			int[] tag = (int[]) cell.findViewById(R.id.tvMain).getTag();
			// Only a cell whose tag starts with 0 and has the day in tag[1] is clicked. If none
			// matches, nothing is clicked and the earlier selection stays.
			if (tag[0] == 0 && tag[1] == day) {
				cell.performClick();
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<String> subjectsOn(int year, int month, int day) {
		select(year, month, day);
		List<String> result = new ArrayList<String>();
		// The tag is null for a day with no tasks, which yields an empty list.
		List<Task> tasks = (List<Task>) cv.getSelectedCell().parent.getTag();
		if (tasks != null) {
			for (Task t : tasks) {
				// A finished "a" and an open "b" read as ["a*", "b"].
				result.add(t.getSubject() + (t.hasFinished() ? "*" : ""));
			}
		}
		return result;
	}

	private static void type(TaskEditorActivity editor, int id, String text) {
		((EditText) editor.findViewById(id)).setText(text);
	}

	/** Taps a date field of the editor and picks the date in its picker. */
	private static void pick(TaskEditorActivity editor, int id, int year, int month, int day) {
		editor.findViewById(id).performClick();
		AppHost.idle();
		// The tapped date field is expected to have just opened a DatePickerDialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is 0-based, as in Calendar.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	private Calendar month;
	private int y, m;

	private void openThisMonth() {
		open();
		// The real current date is used so the added tasks fall in the month shown at start.
		month = Calendar.getInstance();
		y = month.get(Calendar.YEAR);
		m = month.get(Calendar.MONTH);
	}

	/** Day menu, Add: the editor for the selected day. */
	private TaskEditorActivity addOn(int day) {
		select(y, m, day);
		// The calendar view's menu is opened at position 0, and the assert requires "Add task" to
		// be enabled there.
		assertTrue(AppHost.contextMenu(cv, 0, "Add task"));
		return AppHost.openEditor(main);
	}

	private void add(int day, String subject) {
		TaskEditorActivity editor = addOn(day);
		type(editor, R.id.etSubject, subject);
		AppHost.finishEditor(main, editor, R.id.btnEditSimpleTaskOK);
	}

	/** Long-presses the listed task and picks the menu item; false if it is disabled. */
	private boolean onTask(String subject, String item) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((Task) list.getItemAtPosition(i)).getSubject().equals(subject)) {
				return AppHost.contextMenu(list, i, item);
			}
		}
		throw new AssertionError("not listed: " + subject);
	}

	private String cellBackground(int day) {
		select(y, m, day);
		// The selected cell's background drawable is read back as a resource entry name, such as
		// "selected_taged" for a selected day with tasks.
		int id = org.robolectric.Shadows.shadowOf(cv.getSelectedCell().parent.getBackground()).getCreatedFromResId();
		return tab.getResources().getResourceEntryName(id);
	}

	@Test
	public void addTasksFromTheDayMenu() {
		// The setting is written before the app starts so the editor offers it as the default
		// category.
		putSetting(R.string.msgKeySelectDefaultCategory, "Family");
		openThisMonth();
		TaskEditorActivity editor = addOn(5);
		assertEquals("Family", ((Spinner) editor.findViewById(R.id.spCategory)).getSelectedItem());
		String deadline = ((TextView) editor.findViewById(R.id.etDeadline)).getText().toString();
		// m is 0-based, so it is raised by one: y = 2025 and m = 2 give a deadline starting
		// "2025-03-05".
		assertTrue(deadline, deadline.startsWith(String.format("%04d-%02d-05", y, m + 1)));
		type(editor, R.id.etSubject, "first");
		AppHost.finishEditor(main, editor, R.id.btnEditSimpleTaskOK);
		add(5, "second");
		add(6, "third");
		assertEquals(asList("first", "second"), subjectsOn(y, m, 5));
		// The task list shows only the selected day, so after selecting day 5 it has two rows.
		assertEquals(2, list.getCount());
		assertEquals(asList("third"), subjectsOn(y, m, 6));
		assertEquals("selected_taged", cellBackground(6));
		assertEquals("Family", tasks().queryTasksWithMonth(month.getTime(), 2).get(0).getCategoryName());
	}

	@Test
	public void editorRefusesEmptySubjectAndBackwardRange() {
		openThisMonth();
		TaskEditorActivity editor = addOn(5);
		// OK with an empty subject only shows a toast and leaves the editor open.
		editor.findViewById(R.id.btnEditSimpleTaskOK).performClick();
		assertEquals("Please enter a subject.", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		type(editor, R.id.etSubject, "backward");
		((Spinner) editor.findViewById(R.id.spRepeat)).setSelection(1);
		AppHost.idle();
		pick(editor, R.id.etFromDate, y, m, 20);
		pick(editor, R.id.etToDate, y, m, 10);
		editor.findViewById(R.id.btnEditSimpleTaskOK).performClick();
		assertEquals("The end date is before the start date.", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// Cancel closes the editor and nothing is stored.
		AppHost.finishEditor(main, editor, R.id.btnEditSimpleTaskCancel);
		assertTrue(editor.isFinishing());
		assertTrue(tasks().queryTasksWithMonth(month.getTime(), 2).isEmpty());
	}

	@Test
	public void editMovesTaskToAnotherDay() {
		openThisMonth();
		add(5, "old subject");
		select(y, m, 5);
		assertTrue(onTask("old subject", "Edit"));
		TaskEditorActivity editor = AppHost.openEditor(main);
		assertEquals("old subject", ((EditText) editor.findViewById(R.id.etSubject)).getText().toString());
		// A task added without a repeat shows repeat position 0, and without the setting it has
		// the category "Personal".
		assertEquals(0, ((Spinner) editor.findViewById(R.id.spRepeat)).getSelectedItemPosition());
		assertEquals("Personal", ((Spinner) editor.findViewById(R.id.spCategory)).getSelectedItem());
		type(editor, R.id.etSubject, "new subject");
		// Moving the deadline to day 9 empties day 5, and the store still holds one task, so
		// editing updates the task rather than adding one.
		pick(editor, R.id.etDeadline, y, m, 9);
		AppHost.finishEditor(main, editor, R.id.btnEditSimpleTaskOK);
		assertEquals(asList("new subject"), subjectsOn(y, m, 9));
		assertTrue(subjectsOn(y, m, 5).isEmpty());
		assertEquals(1, tasks().queryTasksWithMonth(month.getTime(), 2).size());
	}

	@Test
	public void finishAndUndoOneTaskAndAllOfADay() {
		openThisMonth();
		add(5, "a");
		add(5, "b");
		select(y, m, 5);
		// On an open task Undo is disabled, and once it is finished, Finish is disabled.
		assertFalse(onTask("a", "Undo"));
		assertTrue(onTask("a", "Finish"));
		assertEquals(asList("a*", "b"), subjectsOn(y, m, 5));
		assertFalse(onTask("a", "Finish"));
		assertTrue(onTask("a", "Undo"));
		assertEquals(asList("a", "b"), subjectsOn(y, m, 5));

		// The day menu at position 0 acts on every task of the selected day, with the same
		// enabling rules as the task menu.
		assertFalse(AppHost.contextMenu(cv, 0, "Undo"));
		assertTrue(AppHost.contextMenu(cv, 0, "Finish"));
		assertEquals(asList("a*", "b*"), subjectsOn(y, m, 5));
		assertEquals("selected_finished_taged", cellBackground(5));
		assertFalse(AppHost.contextMenu(cv, 0, "Finish"));
		assertTrue(AppHost.contextMenu(cv, 0, "Undo"));
		assertEquals(asList("a", "b"), subjectsOn(y, m, 5));
	}

	@Test
	public void deleteOneTaskAndAllOfADayAfterConfirming() {
		openThisMonth();
		add(5, "a");
		add(5, "b");
		add(6, "c");
		add(6, "d");
		select(y, m, 5);
		onTask("a", "Delete");
		// The negative button keeps the task, and only the positive button deletes it.
		AppHost.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(asList("a", "b"), subjectsOn(y, m, 5));
		onTask("a", "Delete");
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(asList("b"), subjectsOn(y, m, 5));

		select(y, m, 6);
		// Deleting a whole day after confirming leaves a plain "selected" background and day 5
		// untouched.
		AppHost.contextMenu(cv, 0, "Delete");
		AppHost.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(asList("c", "d"), subjectsOn(y, m, 6));
		AppHost.contextMenu(cv, 0, "Delete");
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(subjectsOn(y, m, 6).isEmpty());
		assertEquals("selected", cellBackground(6));
		assertEquals(asList("b"), subjectsOn(y, m, 5));
	}

	private static int[] d(int year, int month, int day) {
		// The month is given 1-based and stored 0-based: d(2025, 3, 10) becomes {2025, 2, 10}, the
		// 10th of March 2025.
		return new int[] { year, month - 1, day };
	}

	private List<String> on(int[] date) {
		return subjectsOn(date[0], date[1], date[2]);
	}

	@Test
	public void repeatingTasksOfEachType() {
		openThisMonth();
		// repeat position, selector day, from, to, two matching days, a day that does not match,
		// a matching day outside the range
		int[][][] cases = {
			{ { 1 }, d(2025, 3, 10), d(2025, 3, 10), d(2025, 3, 12), d(2025, 3, 10), d(2025, 3, 12), d(2025, 3, 9), d(2025, 3, 13) },
			{ { 2 }, d(2025, 3, 5), d(2025, 3, 1), d(2025, 3, 20), d(2025, 3, 5), d(2025, 3, 19), d(2025, 3, 6), d(2025, 3, 26) },
			{ { 3 }, d(2025, 3, 15), d(2025, 3, 1), d(2025, 5, 20), d(2025, 3, 15), d(2025, 5, 15), d(2025, 3, 16), d(2025, 6, 15) },
			{ { 4 }, d(2025, 3, 20), d(2025, 1, 1), d(2026, 12, 31), d(2025, 3, 20), d(2026, 3, 20), d(2025, 4, 20), d(2027, 3, 20) },
			{ { 5 }, d(2025, 3, 14), d(2025, 3, 1), d(2025, 5, 31), d(2025, 3, 14), d(2025, 4, 12), d(2025, 3, 15), d(2025, 6, 10) },
			{ { 6 }, d(2025, 3, 14), d(2025, 1, 1), d(2026, 12, 31), d(2025, 3, 14), d(2026, 4, 2), d(2025, 4, 12), d(2024, 3, 24) },
		};
		// In case 2, for example, the selector is 5 March and the range is 1 to 20 March. The 5th
		// and 19th of March must list the task, the 6th must not, and the 26th, after the range,
		// must not.
		for (int[][] c : cases) {
			String subject = "repeat " + c[0][0];
			// Selecting the from date first makes "Add task" open the editor on that day.
			select(c[2][0], c[2][1], c[2][2]);
			assertTrue(AppHost.contextMenu(cv, 0, "Add task"));
			TaskEditorActivity editor = AppHost.openEditor(main);
			((Spinner) editor.findViewById(R.id.spRepeat)).setSelection(c[0][0]);
			AppHost.idle();
			// Repeat position 1 takes no selector date.
			if (c[0][0] != 1) {
				pick(editor, R.id.etRepeatSelector, c[1][0], c[1][1], c[1][2]);
			}
			pick(editor, R.id.etFromDate, c[2][0], c[2][1], c[2][2]);
			pick(editor, R.id.etToDate, c[3][0], c[3][1], c[3][2]);
			type(editor, R.id.etSubject, subject);
			AppHost.finishEditor(main, editor, R.id.btnEditSimpleTaskOK);

			assertEquals(subject, asList(subject), on(c[4]));
			assertEquals(subject, asList(subject), on(c[5]));
			assertTrue(subject, on(c[6]).isEmpty());
			assertTrue(subject, on(c[7]).isEmpty());

			on(c[4]);
			// Finishing at the first matching date marks only that occurrence, and the second date
			// stays open.
			assertTrue(onTask(subject, "Finish"));
			assertEquals(subject, asList(subject + "*"), on(c[4]));
			assertEquals(subject, asList(subject), on(c[5]));
			// The last selection was the second date, so this finishes that occurrence. Undo at
			// the first date then leaves the second one finished.
			assertTrue(onTask(subject, "Finish"));
			on(c[4]);
			assertTrue(onTask(subject, "Undo"));
			assertEquals(subject, asList(subject), on(c[4]));
			assertEquals(subject, asList(subject + "*"), on(c[5]));

			on(c[4]);
			// Deleting from one occurrence removes the task from its other dates too.
			onTask(subject, "Delete");
			AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertTrue(on(c[5]).isEmpty());
		}
	}

	private static List<String> asList(String... s) {
		return java.util.Arrays.asList(s);
	}
}

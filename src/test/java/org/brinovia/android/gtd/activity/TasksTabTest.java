/*
 * Robolectric tests of the Tasks tab (index 1), which lists the shown month's tasks as a tree: a
 * header row per day, then that day's task rows. open stores tasks a and b today and c on a day
 * two days away in the same month, then starts the app. rows flattens the list into strings,
 * indenting task rows by two spaces and marking finished tasks with "*". dayTitle, expected and
 * month build the expected rows from the resource array of day names and from which day comes
 * first. The tests cover layout, folding, menus, month turning by fling and the font-size setting.
 */
package org.brinovia.android.gtd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.lib.ui.tree.TreeItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTabTest extends AppTestBase {
	private NextMainActivity main;
	private AllTasksActivity tab;
	private ListView list;
	private Calendar today;
	private Calendar other;

	/** Tasks today and two days away, within this month, then the Tasks tab. */
	private void open() {
		today = Calendar.getInstance();
		other = (Calendar) today.clone();
		// From the 25th or earlier the other day is two days later, otherwise two days earlier, so
		// both stay in one month: the 25th pairs with the 27th, the 26th with the 24th.
		other.add(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) <= 25 ? 2 : -2);
		addTask("a", today.getTime());
		addTask("b", today.getTime());
		addTask("c", other.getTime());
		main = AppHost.start();
		AppHost.tabHost(main).setCurrentTab(1);
		AppHost.idle();
		tab = AppHost.currentTab(main);
		list = (ListView) tab.findViewById(R.id.lvTasks);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			@SuppressWarnings("unchecked")
			TreeItem<Task> item = (TreeItem<Task>) list.getItemAtPosition(i);
			// Day header rows have a null tag, while task rows carry their Task.
			String prefix = item.getTag() == null ? "" : "  ";
			rows.add(prefix + item.getTitle() + (item.getTag() != null && item.getTag().hasFinished() ? "*" : ""));
		}
		return rows;
	}

	private String dayTitle(Calendar day) {
		String[] names = tab.getResources().getStringArray(R.array.msgItemsHumanReadableNameExtend);
		// today is matched by identity with the field. Indexing with distance + 2 covers -2 to 2,
		// so a day two days back uses names[0]. "E" adds the short weekday name in the default
		// locale.
		int distance = day == today ? 0 : (other.after(today) ? 2 : -2);
		return names[distance + 2] + " " + new java.text.SimpleDateFormat("E").format(day.getTime());
	}

	private int row(String title) {
		int i = rows().indexOf(title);
		assertTrue(title + " in " + rows(), i >= 0);
		return i;
	}

	private List<String> expected(String... rows) {
		List<String> result = new ArrayList<String>();
		for (String r : rows) {
			// The TODAY and OTHER placeholders become the real header titles.
			result.add(r.replace("TODAY", dayTitle(today)).replace("OTHER", dayTitle(other)));
		}
		return result;
	}

	private List<String> month() {
		// Days appear in date order, so which header comes first depends on whether the other day
		// is after today.
		boolean todayFirst = other.after(today);
		return todayFirst ? expected("TODAY", "  a", "  b", "OTHER", "  c")
				: expected("OTHER", "  c", "TODAY", "  a", "  b");
	}

	@Test
	public void listsTheMonthAsATreeByDay() {
		open();
		assertEquals(month(), rows());
		// Layout is needed before the list has child views to read.
		AppHost.layout(list.getRootView());
		// The adapter position is used as the child index, which holds while the list shows its
		// first row at the top.
		TextView first = (TextView) list.getChildAt(row("  a")).findViewById(R.id.text);
		assertEquals(0xfff90808, first.getCurrentTextColor());
		assertEquals(R.drawable.background_metal, shadowOf(list.getBackground()).getCreatedFromResId());

		// the Calendar tab's month is followed: next month has no tasks
		AppHost.tabHost(main).setCurrentTab(0);
		CalendarViewActivity calendar = AppHost.currentTab(main);
		// The Calendar tab moves one month ahead. The Tasks tab follows it, so the list is empty
		// and uses the no-task background.
		calendar.findViewById(R.id.tvNext).performClick();
		AppHost.tabHost(main).setCurrentTab(1);
		AppHost.idle();
		assertEquals(0, list.getCount());
		assertEquals(R.drawable.background_metal_notask_list, shadowOf(list.getBackground()).getCreatedFromResId());
	}

	@Test
	public void foldIsKeptWhenTheListIsRebuilt() {
		open();
		int day = row(dayTitle(today));
		// Clicking a day header folds its task rows. The fold survives leaving and returning to
		// the tab, which rebuilds the list, and a second click unfolds.
		list.performItemClick(null, day, day);
		List<String> folded = new ArrayList<String>(month());
		folded.remove("  a");
		folded.remove("  b");
		assertEquals(folded, rows());
		TabHost host = AppHost.tabHost(main);
		host.setCurrentTab(2);
		host.setCurrentTab(1);
		AppHost.idle();
		assertEquals(folded, rows());
		list.performItemClick(null, day, day);
		assertEquals(month(), rows());
	}

	@Test
	public void taskAndDayMenus() {
		open();
		assertTrue(AppHost.contextMenu(list, row("  a"), "Finish"));
		assertTrue(rows().contains("  a*"));
		assertTrue(AppHost.contextMenu(list, row("  a*"), "Undo"));
		assertTrue(rows().contains("  a"));

		// The header menu applies Finish and Undo to every task of that day.
		assertTrue(AppHost.contextMenu(list, row(dayTitle(today)), "Finish"));
		assertTrue(rows().containsAll(expected("  a*", "  b*")));
		assertTrue(AppHost.contextMenu(list, row(dayTitle(today)), "Undo"));
		assertTrue(rows().containsAll(expected("  a", "  b")));

		// "Add task" on a header opens the editor with that day as the deadline.
		assertTrue(AppHost.contextMenu(list, row(dayTitle(other)), "Add task"));
		TaskEditorActivity editor = AppHost.openEditor(main);
		String deadline = ((TextView) editor.findViewById(R.id.etDeadline)).getText().toString();
		assertTrue(deadline.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(other.getTime())));
		((TextView) editor.findViewById(R.id.etSubject)).setText("d");
		AppHost.finishEditor(main, editor, R.id.btnEditSimpleTaskOK);
		assertTrue(rows().contains("  d"));

		// Deleting the whole day removes its header. Deleting d, the only task added to the other
		// day, leaves just c.
		assertTrue(AppHost.contextMenu(list, row(dayTitle(today)), "Delete"));
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(-1, rows().indexOf(dayTitle(today)));
		assertTrue(AppHost.contextMenu(list, row("  d"), "Delete"));
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(expected("OTHER", "  c"), rows());
	}

	private void fling(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// A down, a move halfway and an up within 20 ms at x = 100 make the fling.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
		AppHost.idle();
	}

	@Test
	public void flingAtTheEndsTurnsTheMonth() {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		addTask("next month", next.getTime());
		open();
		int month = today.get(Calendar.MONTH);
		AppHost.layout(list.getRootView());
		// a fling up at the bottom of the list, twice: the list idles there twice
		fling(190, 10);
		// The first fling only brings the list to its end, and the month changes on the second.
		assertEquals(month, tab.selectedMonth());
		fling(190, 10);
		assertEquals(next.get(Calendar.MONTH), tab.selectedMonth());
		assertTrue(rows().contains("  next month"));
		// Two downward flings at the top turn back to the current month.
		fling(10, 190);
		fling(10, 190);
		assertEquals(month, tab.selectedMonth());
		assertEquals(month(), rows());
	}

	/** The text size of a task row after choosing the font size and starting the app. */
	private float taskTextSize(String fontSize) {
		// The setting is written before open so the app reads it at start.
		putSetting(R.string.msgKeyTaskItemFontSize, fontSize);
		open();
		AppHost.layout(list.getRootView());
		TextView text = (TextView) list.getChildAt(row("  a")).findViewById(R.id.text);
		assertEquals(0xfff90808, text.getCurrentTextColor());
		// The app is released so the next call starts afresh, and the size is read from the view
		// kept from this run.
		releaseApp();
		return text.getTextSize();
	}

	@Test
	public void taskRowsTakeTheFontSizeFromTheSettings() {
		assertTrue(taskTextSize("Small") < taskTextSize("Large"));
	}
}

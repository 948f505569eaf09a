/*
 * Tests the calendar tab of the main window through its CalendarView: the opening month, moving
 * between day, month, year and decade views, the 1901-2100 bounds, lunar names under a Chinese
 * locale, the task list of a tapped day and the long-press menu. open starts the app and keeps the
 * main activity, the tab and the view in fields that the other helpers read, so each test calls it
 * first. Cells are found by row and column in tlDays, or by their tag through day.
 */
package org.brinovia.android.gtd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.brinovia.android.calendar.CalendarView;
import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.brinovia.android.gtd.model.Task;
import org.brinovia.android.gtd.model.TaskType;
import org.brinovia.android.lib.util.LunarCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest extends AppTestBase {
	/**
	 * Text colour of cells from the neighbouring months.
	 */
	private static final int FADED = 0xff888888;
	/**
	 * Text colour of today's cell.
	 */
	private static final int TODAY = 0xff0000ff;

	private NextMainActivity main;
	private CalendarViewActivity tab;
	private CalendarView cv;

	private void open() {
		main = AppHost.start();
		tab = AppHost.currentTab(main);
		cv = (CalendarView) tab.findViewById(R.id.calendarView);
	}

	private ViewGroup cell(int row, int col) {
		TableLayout days = (TableLayout) cv.findViewById(R.id.tlDays);
		// Row 0 of tlDays is the week-name row, so week r is child r + 1.
		return (ViewGroup) ((TableRow) days.getChildAt(row + 1)).getChildAt(col);
	}

	private static TextView main(ViewGroup cell) {
		return (TextView) cell.findViewById(R.id.tvMain);
	}

	/** The cell of a day of the shown month. */
	private ViewGroup day(int day) {
		for (int i = 0; i < 42; i++) {
			// tag[0] == 0 marks a cell of the shown month and tag[1] holds its day, so the same
			// number shown for the previous or next month is not matched.
			int[] tag = (int[]) main(cell(i / 7, i % 7)).getTag();
			if (tag[0] == 0 && tag[1] == day) {
				return cell(i / 7, i % 7);
			}
		}
		throw new AssertionError("no day " + day);
	}

	private String label(int id) {
		return ((TextView) cv.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		cv.findViewById(id).performClick();
	}

	/** Taps the cell of a month, year or decade view showing the text. */
	private void tapCell(int tableId, String text) {
		TableLayout table = (TableLayout) cv.findViewById(tableId);
		assertEquals(View.VISIBLE, table.getVisibility());
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// startsWith lets "2010" match a decade cell that reads "2010-", a line break and
				// the last year; the first match in row order is tapped.
				if (((TextView) row.getChildAt(c)).getText().toString().startsWith(text)) {
					row.getChildAt(c).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no cell " + text);
	}

	private void fling(boolean toLeft) {
		long t = SystemClock.uptimeMillis();
		// A left fling runs from x 400 to 50 and shows the next month; a right one runs back and
		// shows the previous.
		float from = toLeft ? 400 : 50, to = toLeft ? 50 : 400;
		cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		cv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
		cv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
	}

	private static int backgroundOf(View v) {
		// Resource id the background drawable was inflated from, which tells the cell states
		// apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String monthName(Calendar c) {
		// Same pattern as the selector label in day view.
		return new SimpleDateFormat("MMMM yyyy").format(c.getTime());
	}

	@Test
	public void opensOnThisMonthWithTodaySelected() {
		open();
		Calendar today = Calendar.getInstance();
		TableRow weeks = (TableRow) ((TableLayout) cv.findViewById(R.id.tlDays)).getChildAt(0);
		assertEquals("Sun", ((TextView) weeks.getChildAt(0)).getText().toString());
		assertEquals("Sat", ((TextView) weeks.getChildAt(6)).getText().toString());
		assertEquals(monthName(today), label(R.id.tvSelector));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), label(R.id.tvGotoToday));
		// The today button is disabled while today's month is shown.
		assertFalse(cv.findViewById(R.id.tvGotoToday).isEnabled());

		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Assumes Sunday as the first column, as the week row above asserts.
		int column = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		assertEquals("1", main(cell(0, column)).getText().toString());
		if (column > 0) {
			assertEquals(FADED, main(cell(0, 0)).getCurrentTextColor());
		}
		// The last cell is always in the next month: at most 6 leading cells plus 31 days fill 37
		// of the 42.
		assertEquals(FADED, main(cell(5, 6)).getCurrentTextColor());
		ViewGroup todayCell = day(today.get(Calendar.DAY_OF_MONTH));
		assertEquals(TODAY, main(todayCell).getCurrentTextColor());
		assertEquals(todayCell, cv.getSelectedCell().parent);
		assertEquals(R.drawable.selected, backgroundOf(todayCell));
	}

	@Test
	public void navigatesMonthsViewsAndBounds() {
		open();
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		click(R.id.tvNext);
		month.add(Calendar.MONTH, 1);
		assertEquals(monthName(month), label(R.id.tvSelector));
		click(R.id.tvPrevious);
		click(R.id.tvPrevious);
		month.add(Calendar.MONTH, -2);
		assertEquals(monthName(month), label(R.id.tvSelector));
		// Leaving today's month enables the today button.
		assertTrue(cv.findViewById(R.id.tvGotoToday).isEnabled());

		click(R.id.tvSelector);
		assertEquals(String.valueOf(month.get(Calendar.YEAR)), label(R.id.tvSelector));
		click(R.id.tvSelector);
		int decade = month.get(Calendar.YEAR) / 10 * 10;
		assertEquals(decade + " - " + (decade + 9), label(R.id.tvSelector));
		click(R.id.tvSelector);
		// Holds only while the current year lies in 2000-2099.
		assertEquals("2000 - 2099", label(R.id.tvSelector));
		tapCell(R.id.tlDecades, "2010");
		assertEquals("2010 - 2019", label(R.id.tvSelector));
		tapCell(R.id.tlYears, "2015");
		assertEquals("2015", label(R.id.tvSelector));
		tapCell(R.id.tlMonths, "Mar");
		assertEquals("March 2015", label(R.id.tvSelector));
		assertEquals(View.VISIBLE, cv.findViewById(R.id.tlDays).getVisibility());

		fling(true);
		assertEquals("April 2015", label(R.id.tvSelector));
		fling(false);
		fling(false);
		assertEquals("February 2015", label(R.id.tvSelector));

		// 1 February 2015 is a Sunday, so the last row begins in March: tapping it moves there
		ViewGroup march = cell(5, 0);
		// Cell 35 with no leading cells is day 36, which passes February's 28 and wraps to March
		// 8.
		assertEquals("8", main(march).getText().toString());
		march.performClick();
		assertEquals("March 2015", label(R.id.tvSelector));
		assertEquals(8, cv.getSelectedDate().get(Calendar.DAY_OF_MONTH));
		assertEquals(R.drawable.selected, backgroundOf(cv.getSelectedCell().parent));

		click(R.id.tvGotoToday);
		assertEquals(monthName(Calendar.getInstance()), label(R.id.tvSelector));

		cv.setDate(1901, Calendar.JANUARY, 15, true);
		// At January 1901 the previous button is disabled and a right fling leaves the month in
		// place.
		assertFalse(cv.findViewById(R.id.tvPrevious).isEnabled());
		fling(false);
		assertEquals("January 1901", label(R.id.tvSelector));
		cv.setDate(2100, Calendar.DECEMBER, 15, true);
		assertFalse(cv.findViewById(R.id.tvNext).isEnabled());
		fling(true);
		assertEquals("December 2100", label(R.id.tvSelector));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseLocaleShowsLunarDayNames() {
		open();
		ViewGroup cell = day(15);
		TextView vice = (TextView) cell.findViewById(R.id.tvVice);
		assertEquals(View.VISIBLE, vice.getVisibility());
		LunarCalendar lunar = LunarCalendar.getInstance();
		Calendar c = cv.getSelectedDate();
		// LunarCalendar takes months 1-12, hence the + 1 on Calendar's 0-based month.
		lunar.setGregorian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 15);
		assertEquals(lunar.chineseDayName(), vice.getText().toString());
	}

	@Test
	public void englishLocaleHidesLunarDayNames() {
		open();
		assertEquals(View.GONE, day(15).findViewById(R.id.tvVice).getVisibility());
	}

	@Test
	public void tappingADayListsItsTasks() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 10);
		addTask("open", c.getTime());
		Task done = addTask("done", c.getTime());
		tasks().finishTask(done);
		c.set(Calendar.DAY_OF_MONTH, 12);
		// Day 12 gets only a finished task, while day 10 mixes an open and a finished one.
		tasks().finishTask(addTask("only finished", c.getTime()));
		c.set(Calendar.DAY_OF_MONTH, 11);
		Task daily = addTask("daily", c.getTime());
		c.set(Calendar.DAY_OF_MONTH, 9);
		daily.setScheduleTime(c.getTime());
		daily.setTaskTypeModel(TaskType.buildTT(TaskType.RepeatType.EVERY_DAY));
		// editTask saves the new schedule time and the every-day repeat type.
		tasks().editTask(daily);
		open();

		day(10).performClick();
		assertEquals(R.drawable.selected_taged, backgroundOf(day(10)));
		assertEquals(R.drawable.background_finished_taged, backgroundOf(day(12)));
		assertEquals(R.drawable.background, backgroundOf(day(20)));
		ListView list = (ListView) tab.findViewById(R.id.lvTasks);
		assertEquals(3, list.getCount());
		// ListView creates its row views only during layout, so getChildAt needs this pass.
		AppHost.layout(list.getRootView());
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			TextView text = (TextView) row.findViewById(R.id.text);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			String subject = text.getText().toString();
			boolean finished = subject.equals("done");
			// Finished rows are green and struck through; the others are red.
			assertEquals(finished ? 0xff007d00 : 0xfff90808, text.getCurrentTextColor());
			assertEquals(finished, (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			int iconId = subject.equals("daily") ? R.drawable.task_repeat_item
					: finished ? R.drawable.task_item_done : R.drawable.task_item;
			assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(((Task) list.getItemAtPosition(0)).getSubject(), ShadowToast.getTextOfLatestToast());

		day(12).performClick();
		// Selecting day 12 switches both the new and the old selection to their matching
		// drawables.
		assertEquals(R.drawable.selected_finished_taged, backgroundOf(day(12)));
		assertEquals(R.drawable.background_taged, backgroundOf(day(10)));
		assertEquals(1, list.getCount());

		day(20).performClick();
		// A day without tasks gets no adapter and the empty-list background.
		assertNull(list.getAdapter());
		assertEquals(R.drawable.background_metal_notask_cal, shadowOf(list.getBackground()).getCreatedFromResId());
	}

	@Test
	public void longPressOnADayOpensTheMenuOfThatDay() {
		open();
		// Selects another day first, so the long press must itself move the selection to day 2.
		day(21).performClick();
		ViewGroup second = day(2);
		int[] at = new int[2];
		second.getLocationInWindow(at);
		float x = at[0] + second.getWidth() / 2f, y = at[1] + second.getHeight() / 2f;
		View window = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Window coordinates sent to the decor view reach the cell through the normal touch path.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper past the long-press timeout lets the pending long click fire
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(2, cv.getSelectedDate().get(Calendar.DAY_OF_MONTH));
		assertTrue(AppHost.pickMenuItem(AppHost.popupMenu(tab.getWindow()), "Add task").isEnabled());
		String deadline = ((TextView) AppHost.openEditor(main).findViewById(R.id.etDeadline)).getText().toString();
		// Digits in the pattern are literal, so this formats day 2 of the selected month; the
		// editor's deadline must start with it.
		assertEquals(new SimpleDateFormat("yyyy-MM-02").format(cv.getSelectedDate().getTime()), deadline.substring(0, 10));
	}
}

/*
 * Checks CalendarWrapper's month grid, day clamping, 1901-2100 bounds and year and decade names,
 * each case starting from a date set by the at helper. Grid columns assume the test locale starts
 * weeks on Sunday.
 */
package org.brinovia.android.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarWrapperTest {

	private static CalendarWrapper at(int year, int month, int day) {
		CalendarWrapper cw = new CalendarWrapper();
		cw.setYearAndMonthDay(year, month, day);
		return cw;
	}

	@Test
	public void monthStartingOnFirstColumnHasNoLeadingDays() {
		// February 2026 begins on a Sunday, the first column under an English locale
		CalendarWrapper cw = at(2026, Calendar.FEBRUARY, 10);
		int[] days = cw.get7x6DayNames();
		assertEquals(1, days[0]);
		assertEquals(28, days[27]);
		assertEquals(1, days[28]);
		assertEquals(14, days[41]);
		assertEquals(1, cw.getVisibleStartDate().get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.MARCH, cw.getVisibleEndDate().get(Calendar.MONTH));
		assertEquals("Sun", cw.getWeekNames()[0]);
	}

	@Test
	public void leapFebruaryGridAndDayKeptInMonth() {
		// February 2024 begins on a Thursday: Sunday 28 January to Wednesday 31 January lead
		CalendarWrapper cw = at(2024, Calendar.JANUARY, 31);
		// January 31 plus one month lands in February 2024, whose 29 days clamp the day to 29.
		cw.addMonth(1);
		assertEquals(29, cw.getDay());
		int[] days = cw.get7x6DayNames();
		// With four leading cells the first is 0 - 4 + 1 = -3, plus January's 31 days gives 28.
		assertArrayEquals(new int[] { 28, 29, 30, 31, 1 }, java.util.Arrays.copyOf(days, 5));
		assertEquals(29, days[32]);
		// Cell 33 is day 30, past February's 29, so it wraps to 1 of March.
		assertEquals(1, days[33]);
		cw.addMonthSetDay(-1, 15);
		assertEquals(Calendar.JANUARY, cw.getMonth());
		assertEquals(15, cw.getDay());
	}

	@Test
	public void datesStayWithin1901And2100() {
		CalendarWrapper cw = at(1901, Calendar.JANUARY, 5);
		cw.addMonth(-1);
		assertEquals(1901, cw.getYear());
		assertEquals(Calendar.JANUARY, cw.getMonth());
		cw = at(2100, Calendar.DECEMBER, 5);
		cw.addMonth(1);
		// Both moves are clamped: months stop at 2100 * 12 + 11 and years at 2100.
		cw.addYear(1);
		assertEquals(2100, cw.getYear());
		assertEquals(Calendar.DECEMBER, cw.getMonth());
		assertEquals("2099", cw.get4X3YearNames()[0]);
		assertEquals("2100", cw.get4X3YearNames()[1]);
		assertEquals("", cw.get4X3YearNames()[2]);
		// The 1900s decade grid starts at 1899, so cell 1 holds 1900, which is below 1901.
		assertEquals("", at(1905, 0, 1).get4X3YearNames()[1]);
	}

	@Test
	public void decadeAndCenturyNames() {
		CalendarWrapper cw = at(2026, Calendar.MAY, 1);
		assertEquals("2020 - 2029", cw.getDecadeName());
		assertEquals("2000 - 2099", cw.getCenturyName());
		assertEquals("2019", cw.get4X3YearNames()[0]);
		assertEquals("2030", cw.get4X3YearNames()[11]);
		String[] decades = cw.get4X3DecadeNames();
		assertEquals("1990", decades[0].substring(0, 4));
		// Names read the first year, "-" and a line break, so the last year starts at index 6.
		assertEquals("1999", decades[0].substring(6));
		assertEquals("2000", decades[1].substring(0, 4));
		assertEquals("2100", decades[11].substring(6));
		String[] first = at(1950, 0, 1).get4X3DecadeNames();
		// From 1950 the decades start at 1890; cell 0 gets first 1901 and last 1899, so it is
		// empty.
		assertEquals("", first[0]);
		assertEquals("1901", first[1].substring(0, 4));
		assertEquals("2009", first[11].substring(6));
	}
}

package org.brinovia.android.calendar;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date behind CalendarView, kept between 1901-01-01 and 2100-12-31, with the names its
 * day, month, year and decade views show. Months are 0-11.
 */
public class CalendarWrapper {
	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2100;
	private static final int GRID_CELLS = 42;
	private static final int REMAIN_CELLS = 12;

	private final Calendar _date = Calendar.getInstance();

	public Calendar getDate() {
		return (Calendar) _date.clone();
	}

	public int getYear() {
		return _date.get(Calendar.YEAR);
	}

	public int getMonth() {
		return _date.get(Calendar.MONTH);
	}

	public int getDay() {
		return _date.get(Calendar.DAY_OF_MONTH);
	}

	public void setYear(int year) {
		setYearAndMonthDay(year, getMonth(), getDay());
	}

	public void setMonth(int month) {
		setYearAndMonthDay(getYear(), month, getDay());
	}

	public void setDay(int day) {
		setYearAndMonthDay(getYear(), getMonth(), day);
	}

	public void setYearAndMonth(int year, int month) {
		setYearAndMonthDay(year, month, getDay());
	}

	/**
	 * The year is kept within 1901-2100 and the day within the month's length, so 31 in
	 * February gives its last day.
	 */
	public void setYearAndMonthDay(int year, int month, int day) {
		year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
		_date.set(Calendar.DAY_OF_MONTH, 1);
		_date.set(Calendar.YEAR, year);
		_date.set(Calendar.MONTH, month);
		int max = _date.getActualMaximum(Calendar.DAY_OF_MONTH);
		_date.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(max, day)));
	}

	public void addMonth(int offset) {
		int months = getYear() * 12 + getMonth() + offset;
		months = Math.max(MIN_YEAR * 12, Math.min(MAX_YEAR * 12 + 11, months));
		setYearAndMonth(months / 12, months % 12);
	}

	public void addYear(int offset) {
		setYear(getYear() + offset);
	}

	public void addMonthSetDay(int monthOffset, int day) {
		addMonth(monthOffset);
		setDay(day);
	}

	/** Cells before the 1st: the month's first day falls in the week's leading column or later. */
	private int leadingDays() {
		Calendar first = getDate();
		first.set(Calendar.DAY_OF_MONTH, 1);
		return (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
	}

	/**
	 * The 6 weeks shown for the month, week by week: the previous month's last days, the month,
	 * then the next month's first days.
	 */
	public int[] get7x6DayNames() {
		int[] result = new int[GRID_CELLS];
		int lead = leadingDays();
		Calendar previous = getDate();
		previous.set(Calendar.DAY_OF_MONTH, 1);
		previous.add(Calendar.MONTH, -1);
		int previousDays = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
		int days = _date.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < GRID_CELLS; i++) {
			int day = i - lead + 1;
			if (day < 1) {
				day += previousDays;
			} else if (day > days) {
				day -= days;
			}
			result[i] = day;
		}
		return result;
	}

	/** Short week day names starting with the locale's first day of the week. */
	public String[] getWeekNames() {
		String[] names = new DateFormatSymbols().getShortWeekdays();
		String[] result = new String[7];
		int first = _date.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			result[i] = names[(first - 1 + i) % 7 + 1];
		}
		return result;
	}

	public String[] getMonthNames() {
		String[] names = new DateFormatSymbols().getShortMonths();
		String[] result = new String[12];
		System.arraycopy(names, 0, result, 0, 12);
		return result;
	}

	private int decadeBegin() {
		return getYear() / 10 * 10;
	}

	private int centuryBegin() {
		return getYear() / 100 * 100;
	}

	/** The decade's ten years with the year before and after it; "" outside 1901-2100. */
	public String[] get4X3YearNames() {
		String[] result = new String[REMAIN_CELLS];
		int begin = decadeBegin() - 1;
		for (int i = 0; i < REMAIN_CELLS; i++) {
			int year = begin + i;
			result[i] = year < MIN_YEAR || year > MAX_YEAR ? "" : String.valueOf(year);
		}
		return result;
	}

	/**
	 * The century's ten decades with the one before and after it; "" outside 1901-2100. A name
	 * holds its first year in range, "-" and a line break, then its last year in range.
	 */
	public String[] get4X3DecadeNames() {
		String[] result = new String[REMAIN_CELLS];
		int begin = centuryBegin() - 10;
		for (int i = 0; i < REMAIN_CELLS; i++) {
			int first = Math.max(MIN_YEAR, begin + i * 10);
			int last = Math.min(MAX_YEAR, begin + i * 10 + 9);
			result[i] = first > last ? "" : first + "-\n" + last;
		}
		return result;
	}

	public String getYearName() {
		return String.valueOf(getYear());
	}

	public String getYearMonthName() {
		return new SimpleDateFormat("MMMM yyyy").format(_date.getTime());
	}

	public String getDecadeName() {
		return decadeBegin() + " - " + (decadeBegin() + 9);
	}

	public String getCenturyName() {
		return centuryBegin() + " - " + (centuryBegin() + 99);
	}

	public String getFullName() {
		return new SimpleDateFormat("yyyy-MM-dd").format(_date.getTime());
	}

	public Calendar getVisibleStartDate() {
		Calendar result = getDate();
		result.set(Calendar.DAY_OF_MONTH, 1);
		result.add(Calendar.DAY_OF_MONTH, -leadingDays());
		return result;
	}

	public Calendar getVisibleEndDate() {
		Calendar result = getVisibleStartDate();
		result.add(Calendar.DAY_OF_MONTH, GRID_CELLS - 1);
		return result;
	}
}

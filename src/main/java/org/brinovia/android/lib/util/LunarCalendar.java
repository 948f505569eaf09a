package org.brinovia.android.lib.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar calendar for the Gregorian years 1901 to 2100. get(0..2) are the Gregorian year,
 * month (1-12) and day; get(3..5) the lunar year, month (1-12) and day, so
 * get(Calendar.DAY_OF_MONTH) is the lunar day. The setters return 0 when the date is in range.
 */
public class LunarCalendar implements Cloneable {
	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2100;
	/** ChineseCalendar's extended year 1 is 2637 BC, so lunar year y is extended year y + 2637. */
	private static final int EXTENDED_YEAR_OFFSET = 2637;
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final android.icu.util.TimeZone CHINESE_UTC =
			android.icu.util.TimeZone.getTimeZone("UTC");
	private static final String[] DAY_TENS = { "初", "十", "廿" };
	private static final String[] WHOLE_TENS = { "初十", "二十", "三十" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九",
			"十", "冬", "腊" };

	private final int[] fields = new int[6];
	private boolean leapMonth;

	public static LunarCalendar getInstance() {
		LunarCalendar result = new LunarCalendar();
		result.setGregorian(Calendar.getInstance());
		return result;
	}

	public int setGregorian(Calendar cal) {
		return setGregorian(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
	}

	public int setGregorian(int year, int month, int day) {
		if (year < MIN_YEAR || year > MAX_YEAR) {
			return 1;
		}
		GregorianCalendar g = new GregorianCalendar(UTC);
		g.clear();
		g.set(year, month - 1, day);
		fromGregorian(g);
		return 0;
	}

	public int setLunar(int year, int month, int day) {
		return toGregorian(year, month, false, day);
	}

	public int get(int index) {
		return fields[index];
	}

	/**
	 * Sets the lunar month (4) or day (5) and moves the Gregorian date with it; a month set this
	 * way is never the leap one.
	 */
	public void set(int index, int value) {
		if (index == 4) {
			toGregorian(fields[3], value, false, fields[5]);
		} else if (index == 5) {
			toGregorian(fields[3], fields[4], leapMonth, value);
		}
	}

	/** A day cell's text: the month's name on its first day, the day's name on the others. */
	public String chineseDayName() {
		return fields[5] == 1 ? monthName() : chineseOnlyDayName();
	}

	public String chineseOnlyDayName() {
		int day = fields[5];
		if (day % 10 == 0) {
			return WHOLE_TENS[day / 10 - 1];
		}
		return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
	}

	public String chineseMonthDayName() {
		return monthName() + chineseOnlyDayName();
	}

	public String getDateString() {
		return String.format("%04d-%02d-%02d %d%s", fields[0], fields[1], fields[2], fields[3],
				chineseMonthDayName());
	}

	@Override
	public Object clone() {
		LunarCalendar copy = new LunarCalendar();
		System.arraycopy(fields, 0, copy.fields, 0, fields.length);
		copy.leapMonth = leapMonth;
		return copy;
	}

	private String monthName() {
		return (leapMonth ? "闰" : "") + MONTHS[fields[4] - 1] + "月";
	}

	private int toGregorian(int year, int month, boolean leap, int day) {
		if (month < 1 || month > 12 || day < 1 || day > 30) {
			return 1;
		}
		int extendedYear = year + EXTENDED_YEAR_OFFSET;
		ChineseCalendar c = new ChineseCalendar(CHINESE_UTC);
		c.clear();
		c.set(ChineseCalendar.ERA, (extendedYear - 1) / 60 + 1);
		c.set(ChineseCalendar.YEAR, (extendedYear - 1) % 60 + 1);
		c.set(ChineseCalendar.MONTH, month - 1);
		c.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
		c.set(ChineseCalendar.DAY_OF_MONTH, day);
		GregorianCalendar g = new GregorianCalendar(UTC);
		g.setTimeInMillis(c.getTimeInMillis());
		if (g.get(Calendar.YEAR) < MIN_YEAR || g.get(Calendar.YEAR) > MAX_YEAR) {
			return 1;
		}
		fromGregorian(g);
		return 0;
	}

	private void fromGregorian(GregorianCalendar g) {
		ChineseCalendar c = new ChineseCalendar(CHINESE_UTC);
		c.setTimeInMillis(g.getTimeInMillis());
		fields[0] = g.get(Calendar.YEAR);
		fields[1] = g.get(Calendar.MONTH) + 1;
		fields[2] = g.get(Calendar.DAY_OF_MONTH);
		fields[3] = c.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
		fields[4] = c.get(ChineseCalendar.MONTH) + 1;
		fields[5] = c.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}
}

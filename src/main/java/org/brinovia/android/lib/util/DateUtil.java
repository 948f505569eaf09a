/*
 * Converts between Date, Calendar and strings in a few fixed patterns, and computes day boundaries
 * and distances between dates. Each formatter is created per call with the default locale and time
 * zone, so day-of-week names follow the device locale. Parsing methods log bad input and return
 * null, and as2d and asw2d pass that null on. The distance helpers build on one another, from
 * millis to hours to days, each step dividing with truncation.
 */
package org.brinovia.android.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String MONTH_DAY_FORMAT = "MM-dd";
	/**
	 * "E" gives the abbreviated day-of-week name in the default locale, for example "Mon" in
	 * English.
	 */
	public static final String WEEK_FORMAT = "E";
	/**
	 * Gives the pattern "yyyy-MM-dd E": a date, one space, then the weekday name.
	 */
	public static final String DATE_WEEK_FORMAT = DATE_FORMAT + " " + WEEK_FORMAT;

	public static String d2s(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(date);
	}

	public static String d2m(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(MONTH_DAY_FORMAT);
		return sdf.format(date);
	}

	public static String d2w(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(WEEK_FORMAT);
		return sdf.format(date);
	}

	public static String c2w(Calendar date) {
		SimpleDateFormat sdf = new SimpleDateFormat(WEEK_FORMAT);
		return sdf.format(date.getTime());
	}

	public static String d2sw(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_WEEK_FORMAT);
		return sdf.format(date);
	}

	public static String c2sw(Calendar date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_WEEK_FORMAT);
		return sdf.format(date.getTime());
	}

	/**
	 * The text must carry the weekday name as well, in the default locale; on failure the error is
	 * logged and null is returned.
	 */
	public static Date sw2d(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_WEEK_FORMAT);
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			android.util.Log.e(DateUtil.class.getName(), "can't parse " + str);
		}
		return date;
	}

	/**
	 * Unlike sw2d, this returns as soon as parsing fails, so a Calendar is never built from a null
	 * date.
	 */
	public static Calendar sw2c(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_WEEK_FORMAT);
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			android.util.Log.e(DateUtil.class.getName(), "can't parse " + str);
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * DateFormat.parse(String) may stop before the end of the text, so characters trailing a valid
	 * yyyy-MM-dd date do not make it fail.
	 */
	public static Date s2d(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			android.util.Log.e(DateUtil.class.getName(), "can't parse " + str);
		}
		return date;
	}

	public static Calendar cof(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/**
	 * The day comes from the string and the hour, minute and second come from time; milliseconds
	 * stay at 0 from the parse. For example, time 14:30:15 gives that day at 14:30:15.000. time is
	 * only read once the string has parsed.
	 */
	public static Date as2d(String date, Date time) {
		Date ddate = s2d(date);
		if (ddate == null) {
			return null;
		}
		Calendar cresult = cof(ddate);
		cresult.set(Calendar.HOUR_OF_DAY, time.getHours());
		cresult.set(Calendar.MINUTE, time.getMinutes());
		cresult.set(Calendar.SECOND, time.getSeconds());
		return cresult.getTime();
	}

	public static Date asw2d(String date, Date time) {
		Date ddate = sw2d(date);
		if (ddate == null) {
			return null;
		}
		Calendar cresult = cof(ddate);
		cresult.set(Calendar.HOUR_OF_DAY, time.getHours());
		cresult.set(Calendar.MINUTE, time.getMinutes());
		cresult.set(Calendar.SECOND, time.getSeconds());
		return cresult.getTime();
	}

	/**
	 * True whenever s2d can parse the text, with the same leniency toward trailing characters.
	 */
	public static boolean isd(String str) {
		return s2d(str) != null;
	}

	public static boolean isToday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return isToday(cal);
	}

	/**
	 * Compares the year, month and day fields of cal against the current moment, each read in its
	 * own calendar's time zone.
	 */
	public static boolean isToday(Calendar cal) {
		Calendar today = Calendar.getInstance();
		return (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
	}

	public static long dateDistanceByMillis(Date earlier, Date later) {
		Calendar sourceC = Calendar.getInstance();
		Calendar destC = Calendar.getInstance();
		sourceC.setTime(earlier);
		destC.setTime(later);
		// Measured on the local clock, so a day of 23 or 25 hours at a daylight-saving change
		// still counts 24 hours.
		long sm = sourceC.getTimeInMillis() + sourceC.get(Calendar.ZONE_OFFSET) + sourceC.get(Calendar.DST_OFFSET);
		long dm = destC.getTimeInMillis() + destC.get(Calendar.ZONE_OFFSET) + destC.get(Calendar.DST_OFFSET);
		return (dm - sm);
	}

	/**
	 * Integer division truncates toward zero, so 90 minutes gives 1 hour and -90 minutes gives -1.
	 */
	public static long dateDistanceByHour(Date earlier, Date later) {
		return dateDistanceByMillis(earlier, later) / 1000 / 3600;
	}

	/**
	 * Built from whole hours, so 47 hours gives 0 days and 48 hours gives 1.
	 */
	public static long dateDistanceByDay(Date earlier, Date later) {
		return dateDistanceByHour(earlier, later) / 24;
	}

	/**
	 * Both ends are moved to the start of their day, so the time of day does not count. A date
	 * anywhere tomorrow gives 1, today gives 0 and past dates give negative numbers.
	 */
	public static int distanceBetweenTodayAndDateByDay(Date date) {
		Calendar dawnOfToday = dawnOfToday();
		Calendar dawnOfDeadline = dawnOfDay(date);
		return (int)DateUtil.dateDistanceByDay(dawnOfToday.getTime(), dawnOfDeadline.getTime());
	}

	/**
	 * dawn of the day which date belongs
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar dawnOfDay(Date date) {
		// Keeps the date, zeroes the hour, minute and second, and leaves the millisecond at 1. Two
		// such values still differ by whole days.
		Calendar result = cof(date);
		result.set(Calendar.HOUR_OF_DAY, 0);
		result.set(Calendar.MINUTE, 0);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 1);
		return result;
	}

	/**
	 * Keeps the current time of day; only the date moves forward.
	 */
	public static Calendar tomorrow() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		return day;
	}

	/**
	 * dusk of the day which date belongs
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar duskOfDay(Date date) {
		// The last millisecond of that day.
		Calendar result = cof(date);
		result.set(Calendar.HOUR_OF_DAY, 23);
		result.set(Calendar.MINUTE, 59);
		result.set(Calendar.SECOND, 59);
		result.set(Calendar.MILLISECOND, 999);
		return result;
	}

	/**
	 * dawn of today
	 * 
	 * @return
	 */
	public static Calendar dawnOfToday() {
		return dawnOfDay(new Date());
	}

	/**
	 * dusk of today
	 * 
	 * @return
	 */
	public static Calendar duskOfToday() {
		return duskOfDay(new Date());
	}

	/**
	 * The current moment, not the start of the day.
	 */
	public static Date today() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * Adds i days to now and keeps the current time; a negative i goes back. add rolls over the
	 * month and year, so 1 on the last day of a month gives the first of the next.
	 */
	public static Date dayOf(int i) {
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DATE, i);
		return today.getTime();
	}
}

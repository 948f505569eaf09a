/*
 * Moves LunarCalendar through its Gregorian and lunar setters and checks its numbered fields and
 * its Chinese month and day names, around the 2023 leap month and across a lunar year end.
 */
package org.brinovia.android.lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarLeapMonthTest {

	@Test
	public void leapMonthOf2023() {
		LunarCalendar lc = LunarCalendar.getInstance();
		// 2023 repeats its second month: the leap one begins on 22 March
		assertEquals(0, lc.setGregorian(2023, 3, 22));
		assertEquals(2, lc.get(4));
		assertEquals(1, lc.get(5));
		assertEquals("闰二月", lc.chineseDayName());
		lc.set(5, 15);
		// Setting field 5 from 1 to 15 moves the date 14 days on from 22 March, so fields 1 and 2
		// read 4 and 5.
		assertEquals(4, lc.get(1));
		assertEquals(5, lc.get(2));
		assertEquals("闰二月十五", lc.chineseMonthDayName());
		// the ordinary second month comes first, and setLunar names it
		assertEquals(0, lc.setLunar(2023, 2, 1));
		assertEquals(2, lc.get(1));
		assertEquals(20, lc.get(2));
		assertEquals("二月", lc.chineseDayName());
		assertEquals(0, lc.setGregorian(2023, 4, 20));
		assertEquals(3, lc.get(4));
		assertEquals("三月", lc.chineseDayName());
	}

	@Test
	public void dayNamesAndMonthSetting() {
		LunarCalendar lc = LunarCalendar.getInstance();
		lc.setLunar(2020, 1, 1);
		assertEquals("正月", lc.chineseDayName());
		assertEquals("正月初一", lc.chineseMonthDayName());
		lc.set(5, 10);
		assertEquals("初十", lc.chineseOnlyDayName());
		lc.set(5, 20);
		assertEquals("二十", lc.chineseOnlyDayName());
		lc.set(5, 23);
		assertEquals("廿三", lc.chineseDayName());
		lc.set(4, 12);
		// Setting field 4 to 12 keeps day 23, and fields 0 to 2 jump to 2021, 2 and 4.
		assertEquals("腊月廿三", lc.chineseMonthDayName());
		assertEquals(2021, lc.get(0));
		assertEquals(2, lc.get(1));
		assertEquals(4, lc.get(2));
		LunarCalendar copy = (LunarCalendar) lc.clone();
		lc.setLunar(2020, 4, 1);
		// The clone still reads 12 after lc is reset, so it holds its own state.
		assertEquals(12, copy.get(4));
		// A month of 13 or a year of 2101 returns 1 instead of the 0 returned on success.
		assertEquals(1, lc.setLunar(2020, 13, 1));
		assertEquals(1, lc.setLunar(2101, 1, 1));
	}
}

/*
 * Checks that DateUtil counts calendar days, not 24-hour spans, across a daylight-saving change.
 */
package org.brinovia.android.lib.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void theDayAfterADaylightSavingChangeIsOneDayAway() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// clocks went forward on 8 March 2026 there, so that day had 23 hours
			Calendar c = Calendar.getInstance();
			c.set(2026, Calendar.MARCH, 8, 12, 0, 0);
			Calendar dawn = DateUtil.dawnOfDay(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
			// The two dawns are 23 hours apart, which divided by 24 hours floors to 0, yet the
			// count must be 1.
			assertEquals(1, DateUtil.dateDistanceByDay(dawn.getTime(), DateUtil.dawnOfDay(c.getTime()).getTime()));
		} finally {
			// This runs even if the assert fails, so later tests keep the zone they started with.
			TimeZone.setDefault(zone);
		}
	}
}

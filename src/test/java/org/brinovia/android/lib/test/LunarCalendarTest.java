/*
 * Robolectric tests for LunarCalendar's two-way conversion between Gregorian and lunar dates,
 * using the instance fetched in setUp. Each case calls setLunar or setGregorian, checks the
 * returned status (0 for accepted input), then reads the stored fields with get. The paired
 * assertions show that get(0) to get(2) give the Gregorian year, month and day, and get(3) to
 * get(5) the lunar ones. The same value pairs are checked in both directions. Two tests repeat one
 * conversion 10000 times as a rough timing check.
 */
package org.brinovia.android.lib.test;

import junit.framework.TestCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.Log;

import java.util.Calendar;

import org.brinovia.android.lib.util.LunarCalendar;

/**
 * 农历工具类测试
 */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest extends TestCase {
    private static final int LOOP_TIMES = 10000;

    private LunarCalendar cc;

    @Before
    public void setUp() throws Exception {
        super.setUp();
        // Each set call overwrites the fields that get reads, so every group of assertions checks
        // only the set call just before it.
        cc = LunarCalendar.getInstance();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    //
    // 农历转公历
    //
    @Test
    public void testCCToGre() {
        // 设置农历日期，判断是否有效
        assertEquals(0, cc.setLunar(1900, 12, 12));
        assertEquals(1900, cc.get(3));
        assertEquals(12, cc.get(4));
        assertEquals(12, cc.get(5));
        // A twelfth lunar month can fall in the next Gregorian year, so the Gregorian year read
        // here is one more than the lunar year set.
        assertEquals(1901, cc.get(0));
        assertEquals(1, cc.get(1));
        assertEquals(31, cc.get(2));

        assertEquals(0, cc.setLunar(2100, 7, 26));
        assertEquals(2100, cc.get(3));
        assertEquals(7, cc.get(4));
        assertEquals(26, cc.get(5));
        assertEquals(2100, cc.get(0));
        assertEquals(8, cc.get(1));
        assertEquals(31, cc.get(2));

        assertEquals(0, cc.setLunar(2011, 7, 2));
        assertEquals(2, cc.get(5));
        assertEquals(7, cc.get(4));
        assertEquals(2011, cc.get(3));
        assertEquals(2011, cc.get(0));
        assertEquals(8, cc.get(1));
        assertEquals(1, cc.get(2));

        assertEquals(0, cc.setLunar(1901, 6, 18));
        assertEquals(1901, cc.get(0));
        assertEquals(8, cc.get(1));
        assertEquals(2, cc.get(2));
        assertEquals(18, cc.get(5));
        assertEquals(6, cc.get(4));
        assertEquals(1901, cc.get(3));

        assertEquals(0, cc.setLunar(2099, 6, 12));
        assertEquals(12, cc.get(5));
        assertEquals(6, cc.get(4));
        assertEquals(2099, cc.get(3));
        assertEquals(2099, cc.get(0));
        assertEquals(7, cc.get(1));
        assertEquals(29, cc.get(2));

        assertEquals(0, cc.setLunar(2098, 12, 13));
        assertEquals(13, cc.get(5));
        assertEquals(12, cc.get(4));
        assertEquals(2098, cc.get(3));
        assertEquals(2099, cc.get(0));
        assertEquals(1, cc.get(1));
        assertEquals(3, cc.get(2));
    }

    @Test
    public void testCCToGre2() {
        cc.setLunar(2011, 1, 20);

        Calendar c = Calendar.getInstance();
        c.set(cc.get(0), cc.get(1), cc.get(2));
        assertEquals(2011, cc.get(0));
        assertEquals(2, cc.get(1));
        assertEquals(22, cc.get(2));
    }

    @Test
    public void testCCToGre3() {
        cc.setLunar(2001, 1, 12);
        assertEquals(2001, cc.get(0));
        assertEquals(2, cc.get(1));
        assertEquals(4, cc.get(2));
    }

    //
    // 公历转农历
    //
    @Test
    public void testGRETOCC() {

        assertEquals(0, cc.setGregorian(2011, 8, 1));
        assertEquals(2, cc.get(5));
        assertEquals(7, cc.get(4));
        assertEquals(2011, cc.get(3));
        assertEquals(2011, cc.get(0));
        assertEquals(8, cc.get(1));
        assertEquals(1, cc.get(2));

        // Status 1 marks input outside the supported range. These two calls probe just past its
        // lower and upper limits, and the accepted cases nearby sit close to those limits.
        assertEquals(1, cc.setGregorian(1900, 1, 1));
        assertEquals(1, cc.setGregorian(2101, 1, 1));

        // Each accepted case here reverses one in testCCToGre, so a mismatch points at one
        // conversion direction.
        assertEquals(0, cc.setGregorian(1901, 8, 2));
        assertEquals(18, cc.get(5));
        assertEquals(6, cc.get(4));
        assertEquals(1901, cc.get(3));

        assertEquals(0, cc.setGregorian(2099, 7, 29));
        assertEquals(12, cc.get(5));
        assertEquals(6, cc.get(4));
        assertEquals(2099, cc.get(3));

        assertEquals(0, cc.setGregorian(2099, 1, 3));
        assertEquals(13, cc.get(5));
        assertEquals(12, cc.get(4));
        assertEquals(2098, cc.get(3));

        cc.setGregorian(2100, 12, 31);
        
        Log.d("DDDDDDDDD", cc.getDateString());
    }

    //
    // 公历转农历性能测试
    //
    @Test
    public void testGRETOLunPer() {

        // Only correctness is asserted; the test runner reports the time taken, not this code.
        for (int i = 0; i < LOOP_TIMES; i++) {
            assertEquals(0, cc.setGregorian(2011, 8, 1));
        }
    }

    //
    // 农历转公历性能测试
    //
    @Test
    public void testLunToGrePer() {

        for (int i = 0; i < LOOP_TIMES; i++) {
            assertEquals(0, cc.setLunar(2009, 7, 2));
        }
    }

}

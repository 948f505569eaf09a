/*
 * Encodes a task's repeat rule in one int and decodes it again. The top byte holds the RepeatType
 * ordinal and the low 24 bits a factor value. That value is a day for weekly and monthly rules, or
 * month in bits 12 to 23 and day in bits 0 to 11 for yearly ones. The buildTT factories either
 * pack a value or take a packed one, and solve splits it into the fields the getters return.
 */
package org.brinovia.android.gtd.model;

public class TaskType {

    public enum RepeatType {

        NORMAL, // 正常一次性任务
        EVERY_DAY, // 每天
        EVERY_DAY_OF_WEEK, // 每周某天
        EVERY_DAY_OF_MONTH, // 每月某天
        EVERY_DAY_AND_MONTH_OF_YEAR, // 每年某天
        EVERY_LUNAR_DAY_OF_MONTH, // 阴历每月某天
        EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR; // 阴历每年某天

        public static RepeatType valueOf(int v) {
            RepeatType[] tts = values();
            // Ordinals out of range give null.
            return v <= tts.length-1 && v >= 0 ? tts[v] : null;
        }

        public static RepeatType ttOf(int taskType) {
            // ~FACTORVALUE_MASK keeps the top byte. The shift is signed, so a value with its top
            // bit set gives a negative index and therefore null.
            int r = (~FACTORVALUE_MASK & taskType) >> FACTOR_VALUE_SHIFT;
            return valueOf(r);
        }

    }

    public static final int INVALID_VALUE = -999999999;

    public static final int FACTOR_VALUE_SHIFT = 24;
    public static final int FACTORVALUE_MASK = 0x00FFFFFF;
    public static final int MONTH_BITS_SHIFT = 12;
    public static final int DAY_MASK = 0x00000FFF;
    public static final int MONTH_MASK = FACTORVALUE_MASK & (~DAY_MASK);
    public static final int TASKTYPE_MASK = 0xFF000000;
    public static final int REVERSE_DAY_MASK = 0xFFFFF000;

    private int taskTypeValue;
    private RepeatType type;
    private int factorValue;
    private int _weekOrDay;
    private int _monthOfYear;

    private void solve() {
        // NORMAL and EVERY_DAY leave _weekOrDay and _monthOfYear at 0. If the decoded type is
        // null, the switch throws NullPointerException.
        factorValue = (taskTypeValue & FACTORVALUE_MASK);
        switch (repeatType()) {
        case EVERY_DAY_OF_WEEK:
            solveDayOfWeek();
            break;
        case EVERY_DAY_OF_MONTH:
            solveDayOfMonth();
            break;
        case EVERY_DAY_AND_MONTH_OF_YEAR:
            solveDayAndMonthOfYear();
            break;
        case EVERY_LUNAR_DAY_OF_MONTH:
            solveDayOfMonth();
            break;
        case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
            solveDayAndMonthOfYear();
            break;
        default:
            break;
        }
    }

    private void solveDayAndMonthOfYear() {
        // For the packed value 0x0400300F, the factor is 0x00300F, which splits into month 3 and
        // day 15.
        int month = (factorValue & MONTH_MASK) >> MONTH_BITS_SHIFT;
        _monthOfYear = month;
        int day = factorValue & DAY_MASK;
        _weekOrDay = day;
    }

    private void solveDayOfMonth() {
        _weekOrDay = factorValue;
    }

    private TaskType() {
        //do nothing
    }

    private void solveDayOfWeek() {
        _weekOrDay = factorValue;
    }

    /**
     * Accepts any int and decodes the type from its top byte.
     */
    public static TaskType buildTT(int aTaskTypeValue) {
        TaskType rm = new TaskType();
        rm.taskTypeValue = aTaskTypeValue;
        rm.type = RepeatType.ttOf(aTaskTypeValue);
        rm.solve();
        return rm;
    }

    public static TaskType buildTT(RepeatType tt) {
        TaskType rm = new TaskType();
        switch (tt) {
        case NORMAL:
        case EVERY_DAY:
            // These types carry no factor: EVERY_DAY, ordinal 1, packs to 0x01000000. Any other
            // type returns null.
            int ttvalue = tt.ordinal() << FACTOR_VALUE_SHIFT;
            rm.type = tt;
            rm.taskTypeValue = ttvalue;
            rm.solve();
            break;
        default:
            rm = null;
        }
        return rm;
    }

    public static TaskType buildTT(RepeatType tt, int dayOrWeek) {
        TaskType rm = new TaskType();
        switch (tt) {
        case EVERY_DAY_OF_WEEK:
        case EVERY_DAY_OF_MONTH:
        case EVERY_LUNAR_DAY_OF_MONTH:
            // The top byte keeps the ordinal and the low 24 bits keep those of dayOrWeek:
            // EVERY_DAY_OF_WEEK (ordinal 2) with 3 gives 0x02000003. Bits of dayOrWeek above bit
            // 23 are dropped.
            int ttvalue = (tt.ordinal() << FACTOR_VALUE_SHIFT) | FACTORVALUE_MASK;
            int fv = dayOrWeek | TASKTYPE_MASK;
            ttvalue = ttvalue & fv;
            rm.type = tt;
            rm.taskTypeValue = ttvalue;
            rm.solve();
            break;
        default:
            rm = null;
        }
        return rm;
    }

    public static TaskType buildTT(RepeatType tt, int dayOfMonth, int month) {
        TaskType rm = new TaskType();
        switch (tt) {
        case EVERY_DAY_AND_MONTH_OF_YEAR:
        case EVERY_LUNAR_DAY_AND_MONTH_OF_YEAR:
            int ttvalue = (tt.ordinal() << FACTOR_VALUE_SHIFT) | FACTORVALUE_MASK;
            // month is cut to 12 bits and moved up, and the day's low 12 bits fill bits 0 to 11.
            // For EVERY_DAY_AND_MONTH_OF_YEAR (ordinal 4), day 15 and month 3, dm ends as
            // 0xFF00300F and the result is 0x0400300F.
            int dm = (month & DAY_MASK) << MONTH_BITS_SHIFT;
            dm = dm | DAY_MASK;
            dm = dm & (dayOfMonth | REVERSE_DAY_MASK);
            dm = dm | TASKTYPE_MASK;
            ttvalue = ttvalue & dm;
            rm.type = tt;
            rm.taskTypeValue = ttvalue;
            rm.solve();
            break;
        default:
            rm = null;
        }
        return rm;
    }

    public RepeatType repeatType() {
        return type;
    }

    public int taskTypeValue() {
        return taskTypeValue;
    }

    /**
     * dayOfWeek and dayOfMonth read the same field; repeatType decides which meaning applies.
     */
    public int dayOfWeek() {
        return _weekOrDay;
    }

    public int dayOfMonth() {
        return _weekOrDay;
    }

    public int monthOfYear() {
        return _monthOfYear;
    }

}

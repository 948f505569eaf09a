/*
 * Checks how TaskType packs a repeat type with its day and month into one int and reads them back.
 * Also checks that buildTT returns null when the arguments don't fit the repeat type.
 */
package org.brinovia.android.gtd.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.brinovia.android.gtd.model.TaskType.RepeatType;
import org.junit.Test;

public class TaskTypeTest {

	@Test
	public void packsTypeDayAndMonth() {
		TaskType week = TaskType.buildTT(RepeatType.EVERY_DAY_OF_WEEK, 4);
		assertEquals(0x02000004, week.taskTypeValue());
		TaskType yearly = TaskType.buildTT(RepeatType.EVERY_DAY_AND_MONTH_OF_YEAR, 25, 11);
		// In hex, 25 is 0x19 and 11 is 0xB, and both appear in the expected value.
		assertEquals(0x0400B019, yearly.taskTypeValue());
		TaskType unpacked = TaskType.buildTT(yearly.taskTypeValue());
		assertEquals(RepeatType.EVERY_DAY_AND_MONTH_OF_YEAR, unpacked.repeatType());
		assertEquals(25, unpacked.dayOfMonth());
		assertEquals(11, unpacked.monthOfYear());
		TaskType lunar = TaskType.buildTT(TaskType.buildTT(RepeatType.EVERY_LUNAR_DAY_OF_MONTH, 30).taskTypeValue());
		assertEquals(RepeatType.EVERY_LUNAR_DAY_OF_MONTH, lunar.repeatType());
		assertEquals(30, lunar.dayOfMonth());
		assertEquals(RepeatType.NORMAL, TaskType.buildTT(0).repeatType());
	}

	@Test
	public void refusesTypesAnOverloadDoesNotTake() {
		// buildTT returns null for each mismatch here: weekly without a day, NORMAL with a day,
		// and day-of-month with a month.
		assertNull(TaskType.buildTT(RepeatType.EVERY_DAY_OF_WEEK));
		assertNull(TaskType.buildTT(RepeatType.NORMAL, 3));
		assertNull(TaskType.buildTT(RepeatType.EVERY_DAY_OF_MONTH, 3, 4));
	}
}

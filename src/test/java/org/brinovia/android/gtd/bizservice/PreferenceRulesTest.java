/*
 * Tests PreferenceService defaults and how its getters fall back when stored values cannot be
 * used, and how SPChangeListener reacts to changed keys: rescheduling or cancelling the alarm, or
 * showing the reboot toast. putSetting writes raw strings into the shared preferences that both
 * read, so each assertion sees the latest value.
 */
package org.brinovia.android.gtd.bizservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.SPChangeListener;
import org.brinovia.android.gtd.host.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferenceRulesTest extends AppTestBase {

	@Test
	public void defaultsAndFallbacks() {
		PreferenceService ps = PreferenceService.getInstance(app());
		assertEquals("Personal", ps.defaultCategory());
		assertEquals(2, ps.defaultPriority());
		assertEquals(1, ps.advanceDaysForNotify());
		// The interval is compared as an int of milliseconds: 30 * 60000 = 1,800,000.
		assertEquals(30 * 60000, ps.intervaleOfNotification());
		assertEquals(android.R.style.TextAppearance_Medium, ps.defaultFontSize());
		assertTrue(ps.enabledNotification());
		assertFalse(ps.isNotifyAfterModifiedTask());
		assertEquals(PreferenceService.PRE_DFT__TODAY, ps.defaultDeadline());

		// Values that cannot be used fall back to the defaults: "soon" gives 1 day, an empty
		// interval 30 minutes, "Urgent" priority 2, and "huge" Medium. Lowercase "small" is still
		// taken as Small.
		putSetting(R.string.msgKeyDaysNotifyInAdvance, "soon");
		putSetting(R.string.msgKeyAlarmInterval, "");
		putSetting(R.string.msgKeySelectDefaultPriority, "Urgent");
		putSetting(R.string.msgKeyTaskItemFontSize, "huge");
		assertEquals(1, ps.advanceDaysForNotify());
		assertEquals(30 * 60000, ps.intervaleOfNotification());
		assertEquals(2, ps.defaultPriority());
		assertEquals(android.R.style.TextAppearance_Medium, ps.defaultFontSize());
		putSetting(R.string.msgKeyTaskItemFontSize, "small");
		assertEquals(android.R.style.TextAppearance_Small, ps.defaultFontSize());
	}

	@Test
	public void changeListenerReschedulesOnAlarmKeysOnly() {
		PreferenceService ps = PreferenceService.getInstance(app());
		SPChangeListener listener = new SPChangeListener(tasks(), ps, app());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));

		putSetting(R.string.msgKeyAlarmInterval, "10");
		// A key that is not about alarms schedules nothing.
		listener.onSharedPreferenceChanged(settings(), app().getString(R.string.msgKeySelectDefaultCategory));
		assertNull(alarms.getNextScheduledAlarm());
		// The interval key in upper case still reschedules, so keys are matched without regard to
		// case: 10 * 60000 = 600,000 ms, with no toast.
		listener.onSharedPreferenceChanged(settings(), app().getString(R.string.msgKeyAlarmInterval).toUpperCase());
		assertEquals(10 * 60000L, alarms.getNextScheduledAlarm().interval);
		assertNull(ShadowToast.getLatestToast());

		// The commit comes first so the listener reads false, cancels the alarm and clears the
		// scheduled flag.
		settings().edit().putBoolean(app().getString(R.string.msgKeyIsAlarm), false).commit();
		listener.onSharedPreferenceChanged(settings(), app().getString(R.string.msgKeyIsAlarm));
		assertNull(alarms.getNextScheduledAlarm());
		assertFalse(ps.isScheduledAlarm());
		settings().edit().putBoolean(app().getString(R.string.msgKeyIsAlarm), true).commit();
		// With notifications back on, a change to the days-in-advance key schedules the alarm
		// again.
		listener.onSharedPreferenceChanged(settings(), app().getString(R.string.msgKeyDaysNotifyInAdvance));
		assertTrue(ps.isScheduledAlarm());

		// A font-size change only shows the toast that it takes effect after a restart.
		listener.onSharedPreferenceChanged(settings(), app().getString(R.string.msgKeyTaskItemFontSize));
		assertEquals(app().getString(R.string.msgWillBeEffectAfterReboot), ShadowToast.getTextOfLatestToast());
	}
}

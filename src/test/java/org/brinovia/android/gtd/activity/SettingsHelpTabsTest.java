/*
 * Robolectric tests that work the Settings tab (tab index 2) through its preference list as a user
 * would, and check the Help tab (index 3). openSettings sets the settings field, which every other
 * helper reads, so it must run first. tap finds a row by its resolved key string and clicks it.
 * typeInDialog and chooseInList build on tap to fill an edit-text dialog or pick a list entry.
 * alarms exposes the shadow alarm manager, so a test can read the interval of the scheduled
 * reminder after each change.
 */
package org.brinovia.android.gtd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTabsTest extends AppTestBase {
	private GTDSettingsActivity settings;

	private void openSettings() {
		NextMainActivity main = AppHost.start();
		// Idling lets the switched-to tab create its activity before currentTab reads it.
		AppHost.tabHost(main).setCurrentTab(2);
		AppHost.idle();
		settings = AppHost.currentTab(main);
	}

	/** Taps the row of the preference with the key. */
	@SuppressWarnings("deprecation")
	private Preference tap(int keyId) {
		ListView list = settings.getListView();
		String key = settings.getString(keyId);
		// Rows that are not Preference objects are skipped by the instanceof check, and only an
		// exact key match is clicked.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// A fresh row view is built from the adapter so the click has a view, and the same
				// index serves as both position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppHost.idle();
				return (Preference) item;
			}
		}
		// Reached when no row carries the key, so a preference missing from the screen fails the
		// test at once.
		throw new AssertionError("no preference " + key);
	}

	private void typeInDialog(int keyId, String value) {
		// The cast holds only for keys backed by an EditTextPreference, and the tap is what opens
		// its dialog.
		EditTextPreference pref = (EditTextPreference) tap(keyId);
		pref.getEditText().setText(value);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	private void chooseInList(int keyId, int index) {
		tap(keyId);
		// The entry dialog is taken as the latest one shown, so the tap must have opened it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, index, index);
		AppHost.idle();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void settingsAreStoredAndRescheduleTheReminder() {
		openSettings();
		PreferenceService ps = PreferenceService.getInstance(app());
		// The reminder starts at its default of 30 minutes, 30 * 60000 = 1,800,000 ms.
		assertEquals(30 * 60000L, alarms().getNextScheduledAlarm().interval);

		// List index 2 of the category setting is stored as the text "Family".
		chooseInList(R.string.msgKeySelectDefaultCategory, 2);
		assertEquals("Family", settings().getString(settings.getString(R.string.msgKeySelectDefaultCategory), null));
		chooseInList(R.string.msgKeySelectDefaultPriority, 0);
		assertEquals(0, ps.defaultPriority());

		typeInDialog(R.string.msgKeyAlarmInterval, "45");
		assertEquals("45", settings().getString(settings.getString(R.string.msgKeyAlarmInterval), null));
		// Typing 45 reschedules at once: 45 * 60000 = 2,700,000 ms.
		assertEquals(45 * 60000L, alarms().getNextScheduledAlarm().interval);
		typeInDialog(R.string.msgKeyDaysNotifyInAdvance, "3");
		assertEquals(3, ps.advanceDaysForNotify());

		// The first tap turns notifications off and cancels the alarm, and the second turns them
		// back on with the last stored interval of 45 minutes.
		tap(R.string.msgKeyIsAlarm);
		assertFalse(ps.enabledNotification());
		assertNull(alarms().getNextScheduledAlarm());
		tap(R.string.msgKeyIsAlarm);
		assertEquals(45 * 60000L, alarms().getNextScheduledAlarm().interval);

		// Font size index 2 maps to TextAppearance_Large, and the change also shows the reboot
		// toast.
		chooseInList(R.string.msgKeyTaskItemFontSize, 2);
		assertEquals(settings.getString(R.string.msgWillBeEffectAfterReboot), ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.style.TextAppearance_Large, ps.defaultFontSize());
	}

	@Test
	public void helpTabShowsVersionIntroductionAndIcon() {
		NextMainActivity main = AppHost.start();
		AppHost.tabHost(main).setCurrentTab(3);
		AppHost.idle();
		GTDHelpActivity help = AppHost.currentTab(main);
		assertEquals("1.0", ((TextView) help.findViewById(R.id.tvVersionValue)).getText().toString());
		CharSequence intro = ((TextView) help.findViewById(R.id.tvProductIntro)).getText();
		assertTrue(intro.toString().startsWith("To-Do Calendar keeps your tasks"));
		// Exactly one StyleSpan in the intro shows the text is set as styled, not plain.
		assertEquals(1, ((Spanned) intro).getSpans(0, intro.length(), StyleSpan.class).length);
		ImageView icon = (ImageView) help.findViewById(R.id.ivHelp);
		// The icon is checked by the resource id its drawable was created from.
		assertEquals(R.drawable.app_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}

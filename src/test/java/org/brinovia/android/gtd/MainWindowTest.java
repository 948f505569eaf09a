/*
 * Drives the tabbed main window through its options menu: tab switching, exit, backup to external
 * storage and restore, and a new intent that returns to the calendar tab. Tasks and settings are
 * written through AppTestBase helpers, and restore is checked after newProcess so the results come
 * from disk rather than cached objects.
 */
package org.brinovia.android.gtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.brinovia.android.gtd.model.Task;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest extends AppTestBase {

	/**
	 * Clicks the options item through the Robolectric shadow, then runs AppHost.idle before the
	 * caller asserts.
	 */
	private void menu(NextMainActivity main, int id) {
		shadowOf((Activity) main).clickMenuItem(id);
		AppHost.idle();
	}

	/**
	 * Joins the subjects found by queryTasksWithMonth for now with single spaces, trimmed, so one
	 * task gives just its subject.
	 */
	private String subjects() {
		List<Task> month = tasks().queryTasksWithMonth(Calendar.getInstance().getTime(), 2);
		StringBuilder out = new StringBuilder();
		for (Task t : month) {
			out.append(t.getSubject()).append(' ');
		}
		return out.toString().trim();
	}

	private String category() {
		return PreferenceService.getInstance(app()).defaultCategory();
	}

	/** Leaving the app and coming back in a new process: nothing cached is kept. */
	private void newProcess() {
		releaseApp();
		// ContextImpl keeps loaded SharedPreferences in this static cache; clearing it makes the
		// next read parse the preferences file again.
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
				"android.app.ContextImpl"), "sSharedPrefsCache", null);
	}

	@Test
	public void optionsMenuSwitchesTabsAndExits() {
		NextMainActivity main = AppHost.start();
		menu(main, R.id.miOMSettings);
		// Settings is tab 2 and Help tab 3 of the four tabs.
		assertEquals(2, AppHost.tabHost(main).getCurrentTab());
		menu(main, R.id.miOMHelp);
		assertEquals(3, AppHost.tabHost(main).getCurrentTab());
		menu(main, R.id.miOMExit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backupThenRestoreBringsBackTasksAndSettings() {
		addTask("before backup", Calendar.getInstance().getTime());
		putSetting(R.string.msgKeySelectDefaultCategory, "Family");
		NextMainActivity main = AppHost.start();
		menu(main, R.id.miOMBackup);
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.msgBackupSuccHint), ShadowToast.getTextOfLatestToast());
		File dir = new File(Environment.getExternalStorageDirectory(), "THW_BAK");
		// Backup writes the database and the preferences XML as separate non-empty files in the
		// backup folder.
		assertTrue(new File(dir, "org.freedom.ooze.android.gtd.db").length() > 0);
		assertTrue(new File(dir, "org.freedom.ooze.android.gtd.sp.xml").length() > 0);

		addTask("after backup", Calendar.getInstance().getTime());
		putSetting(R.string.msgKeySelectDefaultCategory, "Other");
		menu(main, R.id.miOMRestore);
		// The negative button leaves the window open; only the positive one restores and finishes
		// it.
		AppHost.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		menu(main, R.id.miOMRestore);
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.msgRestoreSuccHint), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());

		newProcess();
		AppHost.start();
		// Only the task and category saved before the backup remain, so restore replaced both the
		// database and the preferences.
		assertEquals("before backup", subjects());
		assertEquals("Family", category());
	}

	@Test
	public void backupFailsWithoutStorageAndRestoreWithoutBackup() {
		NextMainActivity main = AppHost.start();
		menu(main, R.id.miOMRestore);
		// With no backup made in this test, restore shows the failure hint and keeps the window
		// open.
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.msgRestoreFailHint), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Storage reported as removed makes backup show the failure hint.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu(main, R.id.miOMBackup);
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.msgBackupFailHint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void currentTaskExtraShowsCalendarTab() {
		NextMainActivity main = AppHost.start();
		AppHost.tabHost(main).setCurrentTab(3);
		Intent intent = new Intent(app(), NextMainActivity.class);
		intent.putExtra("org.freedom.ooze.android.gtd.currentTI", Integer.valueOf(0));
		// onNewIntent is protected on Activity, so it is reached through reflection; the extra
		// holding 0 moves the host from tab 3 to tab 0.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		assertEquals(0, AppHost.tabHost(main).getCurrentTab());
	}
}

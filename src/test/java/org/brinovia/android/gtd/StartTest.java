/*
 * Covers start-up: the splash screen's progress dialog and its worker thread ending, and the main
 * window's tabs, labels, title and layout after launch.
 */
package org.brinovia.android.gtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.brinovia.android.gtd.activity.CalendarViewActivity;
import org.brinovia.android.gtd.activity.SplashActivity;
import org.brinovia.android.gtd.host.AppHost;
import org.brinovia.android.gtd.host.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	/**
	 * Snapshot of live threads whose class name ends with "ProgressThread", used to tell new ones
	 * from any left by other tests.
	 */
	private static Set<Thread> progressThreads() {
		Set<Thread> result = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("ProgressThread")) {
				result.add(t);
			}
		}
		return result;
	}

	@Test
	public void splashProgressEndsOnceMainWindowHasStarted() throws Exception {
		// Marks the main window as started before the splash is built, so the splash has nothing
		// to wait for.
		NextMainActivity.STARTUPED = true;
		Set<Thread> before = progressThreads();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls up to 50 times, 20 ms apart, letting queued work run each time, for about one
		// second in all.
		for (int i = 0; i < 50 && progress.isShowing(); i++) {
			Thread.sleep(20);
			AppHost.idle();
		}
		assertFalse(progress.isShowing());
		// its progress thread has ended too
		Thread.sleep(200);
		Set<Thread> running = progressThreads();
		// Removing the earlier snapshot leaves only progress threads started here and still alive
		// after the wait.
		running.removeAll(before);
		assertTrue(running.isEmpty());
	}

	@Test
	public void launcherOpensMainWindowOnCalendarTab() {
		NextMainActivity main = AppHost.start();
		TabHost host = AppHost.tabHost(main);
		assertEquals(4, host.getTabWidget().getTabCount());
		assertEquals(0, host.getCurrentTab());
		assertTrue(AppHost.currentTab(main) instanceof CalendarViewActivity);
		String[] titles = { "Calendar", "Tasks", "Settings", "Help" };
		for (int i = 0; i < titles.length; i++) {
			host.setCurrentTab(i);
			assertEquals(titles[i], host.getCurrentTabTag());
			// each tab shows its own label, the current one in its own colour
			TextView label = (TextView) host.getTabWidget().getChildTabViewAt(i);
			assertEquals(titles[i], label.getText().toString());
			// Every tab is checked while it is current, so each one must take the same colour
			// then.
			assertEquals(0xff0000aa, label.getCurrentTextColor());
		}
		TextView title = (TextView) main.findViewById(R.id.tvCustomTitle);
		assertTrue(title.getText().toString()
				.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// the ad stand-in sits in the main layout
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.layoutInMain)).getChildCount());
		assertTrue(NextMainActivity.STARTUPED);
	}
}

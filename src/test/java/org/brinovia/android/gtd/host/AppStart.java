/*
 * Runs the app's start end to end. AppHost follows SplashActivity into the main window, then the
 * test selects each tab in turn. For each tab it prints the text that tab's activity shows and
 * draws the main window to a PNG named by index and tag under target/screenshots.
 */
package org.brinovia.android.gtd.host;

import android.widget.TabHost;

import java.io.File;

import org.brinovia.android.gtd.NextMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): the launcher's SplashActivity into the main window,
 * then each tab in turn, printed and drawn to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		NextMainActivity main = AppHost.start();
		TabHost host = AppHost.tabHost(main);
		// The first visible text in the decor view tree is printed as the window's title.
		System.out.println("Title: " + AppHost.describe(main.getWindow().getDecorView()).split("\n")[0]);
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			// Idling after the switch lets the tab's activity finish its posted work before its
			// views are read.
			host.setCurrentTab(i);
			AppHost.idle();
			String tab = host.getCurrentTabTag();
			System.out.println("=== Tab " + i + ": " + tab);
			System.out.print(AppHost.describe(AppHost.currentTab(main).getWindow().getDecorView()));
			File png = new File("target/screenshots/tab" + i + "-" + tab + ".png");
			AppHost.screenshot(main, png);
			System.out.println("screenshot: " + png);
		}
	}
}

package org.brinovia.android.gtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.brinovia.android.gtd.activity.CalendarViewActivity;
import org.brinovia.android.gtd.host.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
		}
		TextView title = (TextView) main.findViewById(R.id.tvCustomTitle);
		assertTrue(title.getText().toString()
				.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// the ad stand-in sits in the main layout
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.layoutInMain)).getChildCount());
		assertTrue(NextMainActivity.STARTUPED);
	}
}

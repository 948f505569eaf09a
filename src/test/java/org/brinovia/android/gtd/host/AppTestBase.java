package org.brinovia.android.gtd.host;

import android.app.Application;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.util.GtdUtil;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** Each test starts as a fresh process would: the app's singletons are let go after it. */
public abstract class AppTestBase {

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected TaskService tasks() {
		return TaskService.getInstance(app());
	}

	@After
	public void releaseApp() {
		AppHost.stop();
		TaskService.getInstance(app()).release();
		PreferenceService.getInstance(app()).release();
		GtdUtil.setSelectedYearAndMonth(0, 0);
		NextMainActivity.STARTUPED = false;
	}
}

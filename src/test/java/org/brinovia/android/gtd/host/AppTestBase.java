package org.brinovia.android.gtd.host;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.model.Task;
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

	/** The file the Settings tab and PreferenceService use. */
	protected SharedPreferences settings() {
		return app().getSharedPreferences(PreferenceService.SP_NAME, Context.MODE_PRIVATE);
	}

	protected void putSetting(int keyId, String value) {
		settings().edit().putString(app().getString(keyId), value).commit();
	}

	/** Stores a task due on the day, as the app's code does. */
	protected Task addTask(String subject, Date day) {
		Task task = tasks().buildNewTask("Work", 2, day);
		task.setSubject(subject);
		tasks().insertTask(task);
		return task;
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

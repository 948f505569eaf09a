/*
 * Base preference screen that can swap in a subclass layout, point the PreferenceManager at a
 * named private SharedPreferences file, and inflate the subclass's preference XML into it.
 */
package org.brinovia.android.lib.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * 设置模块的基类，可以在此类上扩展出常用的方法，以方便子类使用
 */
public abstract class SettingsActivity extends PreferenceActivity {
	private static final int INVALID_LAYOUT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这里可以设置preference的layout，如果没有设置则使用默认
		if (settingsLayoutID() > INVALID_LAYOUT) {
			this.setContentView(settingsLayoutID());
		}
		// 这里可以设置使用的shared preference文件，如果没有设置，则使用default
		PreferenceManager pm = getPreferenceManager();
		// A blank or whitespace-only name keeps the default file. The name is set before
		// addPreferencesFromResource so that the inflated preferences bind to that file.
		if (!preferenceFileName().trim().equalsIgnoreCase("")) {
			pm.setSharedPreferencesName(preferenceFileName());
		}

		pm.setSharedPreferencesMode(MODE_PRIVATE);

		this.addPreferencesFromResource(settingsPreferenceResourceID());

		getListView().setCacheColorHint(Color.parseColor("#FFFFFF"));
	}

	/**
	 * 此方法由子类进行覆盖
	 * 
	 * @return 设置的xml文件
	 */
	public abstract int settingsPreferenceResourceID();

	/**
	 * 此方法由子类进行覆盖
	 * 
	 * @return 设置的layout id，默认返回0，即系统使用默认的layout
	 */
	public int settingsLayoutID() {
		return INVALID_LAYOUT;
	}

	/**
	 * 此方法由子类进行覆盖，默认使用空字符串，即系统默认名称
	 * 
	 * @return 保存设置项的文件名称
	 */
	public String preferenceFileName() {
		return "";
	}

}

package org.brinovia.android.lib.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.List;

/**
 * 包含TabHost的Activity
 * <p>TabHostActivity 是一个支持轻松的开发出包含TabHost的Activity的工具类，同时提供了
 * 方法，支持动态插入一个Tab。
 * <p>TabHostActivity 规定，要在window里备选Tab，系统必须使用TabHost的最简单的配置，即必须使用
 * com.example.android.apis.app.TabHostCustomize1例子中布局原理，定义一个TabWidget,在其中
 * 定义TabWidget所要显示的内容。一个使用TabHostActivity的子类需要把其main.xml布局文件保持
 * 到其他文件中.
 * <p> 以下为main.xml代码,存为./res/layout/statictabdemo_main.xml
 * <pre>
 * {@code
 * <?xml version="1.0" encoding="utf-8"?>
 * <TabHost xmlns:android="http://schemas.android.com/apk/res/android"
 * android:id="@android:id/tabhost"
 * android:layout_width="fill_parent"
 * android:layout_height="fill_parent">
 * <LinearLayout
 * android:orientation="vertical"
 * android:layout_width="fill_parent"
 * android:layout_height="fill_parent"
 * android:padding="5dp">
 * <TabWidget android:id="@android:id/tabs"
 * android:layout_width="fill_parent"
 * android:layout_height="wrap_content" />
 * <FrameLayout android:id="@android:id/tabcontent"
 * android:layout_width="fill_parent"
 * android:layout_height="fill_parent"
 * android:padding="5dp" />
 * </LinearLayout>
 * </TabHost>
 * }
 * </pre>
 * 
 * <br>内部类如下：<br>
 * {@link TabHostActivity.TabDefine TabDefine}:用于定义每个Tab项显示的内容<br>
 * 
 * <br>使用例子如下：<br>
 * 
 * <pre>
 * {@code
 * public class MainTabs extends TabHostActivity {
 *     
 *     public int getMainLayoutResourceID() {
 * 
 * 		return R.layout.main_tabs;
 * 	}
 * 
 * 	public int getTabHeigh() {
 * 
 * 		return 0;
 * 	}
 * 
 * 	public List<TabDefine> getTabDefines() {
 * 		View tv = LayoutInflater.from(this).inflate(R.layout.xingshu_pifu_tab,
 * 				null);
 * 		TextView xspftv = (TextView) tv
 * 				.findViewById(R.id.xingshu_pifu_tab_title);
 * 		xspftv.setText(R.string.xingshu_zong_ti);
 * 		TabDefine t1 = new TabDefine(tv,
 * 				R.string.xingshu_zong_ti, TabDefine.NO_ICON, XingShu.class);
 * 		ArrayList<TabDefine> ls = new ArrayList<TabDefine>();
 * 		ls.add(t1);
 * 		return ls;
 * 	}
 * }
 * }
 * </pre>
 */
public abstract class TabHostActivity extends ActivityGroup {

	private TabHost mTabHost;

	/**
	 * The layout must hold a TabHost with id android.R.id.tabhost. Every tab's content is an
	 * Intent, so the TabHost needs the local activity manager to start those activities.
	 */
	private void setupTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost); // The activity TabHost
		mTabHost.setup();
		mTabHost.setup(getLocalActivityManager());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs before setContentView, so overrides must not look up views.
		prepareSomethingBeforeViewAdded();

		// Inflate the layout
		setContentView(getMainLayoutResourceID()); // display the contents of xml layout file

		// Set up the tab host
		// the TabHost must be set up before adding in any TabSpecs
		setupTabHost();

		Resources res = this.getResources();

		// getTabDefines() must not return null, and each title resource id must exist.
		List<TabDefine> tds = getTabDefines();
		for (TabDefine tabDefine : tds) {
			String title = res.getString(tabDefine.tabTitleResourceID);
			Drawable icon = null;
			// A tabIconResourceID equal to NO_ICON skips icon loading, so the tab shows its title
			// alone.
			if (tabDefine.tabIconResourceID != TabDefine.NO_ICON) {
				icon = res.getDrawable(tabDefine.tabIconResourceID);
			}
			View tabView = tabDefine.mTabView;

			addNewTab(tabView, title, icon, tabDefine.clz);
		}

		// Heights change only after all tabs exist. A value of 0 or less keeps the layout's own
		// height.
		int count = getTabHost().getTabWidget().getChildCount();
		int heigh = this.getTabHeigh();
		if (heigh > 0) {
			for (int i = 0; i < count; i++) {
				getTabHost().getTabWidget().getChildAt(i).getLayoutParams().height = heigh;
			}
		}
	}

	protected TabHost getTabHost() {
		return mTabHost;
	}

	public abstract int getMainLayoutResourceID();

	public abstract List<TabDefine> getTabDefines();

	public abstract int getTabHeigh();

	/**
	 * 如果要在产生TabHost之前执行一些准备工作，则重写此方法即可。<br>
	 * <p>
	 * 此方法默认在产生TabHost前不需要做任何工作，所以其实什么也不执行
	 */
	protected void prepareSomethingBeforeViewAdded() {
	}

	/**
	 * 注意：Since TabView doesn't pass view into its indicator view, use LocalActivityManager to get
	 * the view won't return the view you want, but what you get from
	 * LocalActivityManager.startActivity would.
	 * 
	 * @param tabView
	 * @param title
	 * @param icon
	 * @param targetActivity
	 */
	public void addNewTab(View tabView, String title, Drawable icon, Class<? extends Activity> targetActivity) {
		TabHost tabHost = getTabHost();

		Intent intent = new Intent().setClass(this, targetActivity);

		// The title also serves as the tab tag, so two tabs with the same title share one tag.
		TabHost.TabSpec spec = tabHost.newTabSpec(title);

		// A custom view takes precedence over title and icon. Without one, the icon is used only
		// when it is not null.
		if (tabView != null) {
			spec = spec.setIndicator(tabView);
		} else {
			if (icon == null) {
				spec = spec.setIndicator(title);
			} else {
				spec = spec.setIndicator(title, icon);
			}
		}

		spec = spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * This is an inner, non-static class, so each instance needs an enclosing TabHostActivity.
	 * Creating instances inside getTabDefines() provides one.
	 */
	public class TabDefine {

		private View mTabView;

		/**
		 * tabView may be null, in which case the title and icon build the indicator.
		 */
		public TabDefine(View tabView, int titleID, int tabIconResourceID,
				Class<? extends Activity> clzz) {

			mTabView = tabView;
			tabTitleResourceID = titleID;
			this.tabIconResourceID = tabIconResourceID;
			clz = clzz;
		}

		public static final int NO_ICON = -1111111111;

		public int tabTitleResourceID;//tab title

		public int tabIconResourceID;//tab icon

		public Class<? extends Activity> clz; // the targetted activity class
	}

}

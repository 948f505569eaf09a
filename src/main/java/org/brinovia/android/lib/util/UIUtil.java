package org.brinovia.android.lib.util;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

public class UIUtil {

	/**
	 * Puts the custom title layout on the window and shows the title in its text view. The
	 * activity must have requested Window.FEATURE_CUSTOM_TITLE before its content.
	 */
	public static void customTitle(Window window, int layoutId, int textViewId, Activity activity,
			String title) {
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutId);
		TextView tv = (TextView) activity.findViewById(textViewId);
		tv.setText(title);
	}
}

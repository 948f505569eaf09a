package org.brinovia.android.gui.activity;

import org.brinovia.android.gui.R;
import org.brinovia.android.lib.ui.TabHostActivity;

/**
 * The tabbed main window: tabs at the bottom of the tabed_bottom_main layout, each keeping the
 * layout's own height.
 */
public abstract class TabContainerActivity extends TabHostActivity {

	@Override
	public int getMainLayoutResourceID() {
		return R.layout.tabed_bottom_main;
	}

	@Override
	public int getTabHeigh() {
		return 0;
	}
}

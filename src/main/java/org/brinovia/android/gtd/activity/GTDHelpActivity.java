/*
 * Supplies the help screen from HelpActivity with this app's product introduction string and its
 * app icon resource.
 */
package org.brinovia.android.gtd.activity;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gui.activity.HelpActivity;

public class GTDHelpActivity extends HelpActivity {

    @Override
    protected int productIntroductionResID() {
        return R.string.msgProductIntro;
    }

    @Override
    protected int appIconResID() {
        return R.drawable.app_icon;
    }
}

/*
 * Configures the shared settings screen for this app. It uses the preferences XML, the tabbed
 * settings layout, and the preference file named by PreferenceService.SP_NAME.
 */
package org.brinovia.android.gtd.activity;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.lib.ui.activity.SettingsActivity;

public class GTDSettingsActivity extends SettingsActivity {

    @Override
    public int settingsPreferenceResourceID() {
        return R.xml.preferences;
    }

    @Override
    public int settingsLayoutID() {
        return R.layout.tabed_settings;
    }

    @Override
    public String preferenceFileName() {
        return PreferenceService.SP_NAME;
    }

}

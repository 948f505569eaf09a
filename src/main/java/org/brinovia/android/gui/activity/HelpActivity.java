/*
 * Sets up a help screen. On creation it loads the tabbed help layout and writes the installed
 * package's version name into a text view. It then fills an intro view with HTML from a string
 * resource and an image view with a drawable; subclasses supply both resource IDs.
 */
package org.brinovia.android.gui.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import org.brinovia.android.gui.R;
import org.brinovia.android.lib.util.Log;

public abstract class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabed_help);
		String versionName = null;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;
			TextView tv = (TextView) findViewById(R.id.tvVersionValue);
			tv.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the error is only logged; the version view keeps its
			// layout text and the help content still loads.
			Log.e(HelpActivity.class.getSimpleName(), e.toString());
		}
		populateHelpContent();
	}

	private void populateHelpContent() {
		TextView tv = (TextView) findViewById(R.id.tvProductIntro);
		String html = getString(productIntroductionResID());
		tv.setText(Html.fromHtml(html));

		ImageView iv = (ImageView) findViewById(R.id.ivHelp);
		iv.setImageResource(appIconResID());

	}

	protected String changeLog() {
		return "";
	}

	protected abstract int productIntroductionResID();
	protected abstract int appIconResID();
}

package org.brinovia.android.gtd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.activity.SplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as the launcher does and reads what its windows show. */
public class AppHost {

	/** Launches SplashActivity and follows it into the main window, which it returns. */
	public static NextMainActivity start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<NextMainActivity> main = Robolectric.buildActivity(NextMainActivity.class, next);
		main.setup().visible();
		idle();
		return main.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static TabHost tabHost(Activity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/** The activity behind the current tab. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T currentTab(NextMainActivity main) {
		TabHost host = tabHost(main);
		return (T) main.getLocalActivityManager().getActivity(host.getCurrentTabTag());
	}

	/** The shown texts of a view tree, one per line, lists with their row count. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		}
		if (view instanceof ListView) {
			out.append("[list of ").append(((ListView) view).getCount()).append(" rows]\n");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

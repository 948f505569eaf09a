package org.brinovia.android.gtd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.brinovia.android.gtd.NextMainActivity;
import org.brinovia.android.gtd.activity.SplashActivity;
import org.brinovia.android.gtd.activity.TaskEditorActivity;
import org.brinovia.android.gtd.util.GtdUtil;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as the launcher does and reads what its windows show. */
public class AppHost {

	private static ActivityController<NextMainActivity> main;

	/** Launches SplashActivity and follows it into the main window, which it returns. */
	public static NextMainActivity start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return open(shadowOf(splash).getNextStartedActivity());
	}

	/** Opens the main window with the given intent. */
	public static NextMainActivity open(Intent intent) {
		main = Robolectric.buildActivity(NextMainActivity.class, intent);
		main.setup().visible();
		idle();
		return main.get();
	}

	/** Closes the main window, as leaving the app does, which releases the app's services. */
	public static void stop() {
		if (main != null && !main.get().isDestroyed()) {
			main.pause().stop().destroy();
			idle();
		}
		main = null;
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

	/**
	 * Long-presses a view (for a list, its row at position) and picks the context menu item with
	 * the given title, as the user would in the menu dialog. Returns false if the item is
	 * missing or disabled.
	 */
	public static boolean contextMenu(View view, int position, String title) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			layout(list.getRootView());
			view = list.getChildAt(position - list.getFirstVisiblePosition());
		}
		view.showContextMenu();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		MenuItem item = pickMenuItem(dialog.getListView(), title);
		if (item == null) {
			dialog.dismiss();
		}
		return item != null && item.isEnabled();
	}

	/** Taps the item with the given title in a shown menu's list and returns it, or null if it is missing. */
	public static MenuItem pickMenuItem(ListView menu, String title) {
		ListAdapter items = menu.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			MenuItem item = (MenuItem) items.getItem(i);
			if (item != null && item.getTitle().toString().equals(title)) {
				menu.performItemClick(null, i, i);
				idle();
				return item;
			}
		}
		return null;
	}

	/** The list of the context menu that a long press at a point opened as a popup in the window. */
	public static ListView popupMenu(Window window) {
		Object helper = ReflectionHelpers.getField(window, "mContextMenuHelper");
		return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(helper, "getPopup"), "getListView");
	}

	/** The task editor the main window started last, opened as the system would. */
	public static TaskEditorActivity openEditor(NextMainActivity main) {
		Intent request = shadowOf((Activity) main).peekNextStartedActivity();
		return Robolectric.buildActivity(TaskEditorActivity.class, request).setup().get();
	}

	/** Taps a button of the editor and hands its result back to the tab that asked for it. */
	public static void finishEditor(NextMainActivity main, TaskEditorActivity editor, int buttonId) {
		editor.findViewById(buttonId).performClick();
		idle();
		Intent request = shadowOf((Activity) main).getNextStartedActivity();
		if (editor.isFinishing()) {
			int requestCode = GtdUtil.REQUEST_CODE_INSERT;
			if (Intent.ACTION_EDIT.equals(request.getAction())) {
				requestCode = GtdUtil.REQUEST_CODE_EDIT;
			}
			// the system hands an embedded activity's result to its ActivityGroup with its id
			ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
					ClassParameter.from(String.class, tabHost(main).getCurrentTabTag()),
					ClassParameter.from(int.class, requestCode),
					ClassParameter.from(int.class, shadowOf(editor).getResultCode()),
					ClassParameter.from(Intent.class, shadowOf(editor).getResultIntent()),
					ClassParameter.from(ComponentCaller.class, null),
					ClassParameter.from(String.class, "result"));
			idle();
		}
	}

	/** Clicks a button of the dialog shown last. */
	public static void clickDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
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

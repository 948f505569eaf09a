/*
 * Main screen of the task app: a tab container whose four tabs are built lazily the first time the
 * base class asks for them. onCreate points logging at the GtdUtil flags, registers a preference
 * listener, schedules the next alarm, adds an ad view and gets the backup agent. onDestroy
 * unregisters that same listener and releases the task and preference services. The options menu
 * either switches tabs or opens a confirmation dialog whose OK button runs a backup, a restore or
 * the copy of an older database. An intent carrying the tab extra sends the user to the calendar
 * tab, both on resume and on a new intent.
 */
package org.brinovia.android.gtd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.brinovia.android.gtd.activity.AllTasksActivity;
import org.brinovia.android.gtd.activity.CalendarViewActivity;
import org.brinovia.android.gtd.activity.GTDHelpActivity;
import org.brinovia.android.gtd.activity.GTDSettingsActivity;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.notification.StartupReceiver;
import org.brinovia.android.gtd.ormlite.GTDDatabaseHelper;
import org.brinovia.android.gtd.util.GtdUtil;
import org.brinovia.android.gui.activity.TabContainerActivity;
import org.brinovia.android.lib.ad.AdUtil;
import org.brinovia.android.lib.ui.TabHostActivity;
import org.brinovia.android.lib.util.BackupAgent;
import org.brinovia.android.lib.util.FileUtil;
import org.brinovia.android.lib.util.IDebugSwitch;
import org.brinovia.android.lib.util.Log;

public class NextMainActivity extends TabContainerActivity
{
	/**
	 * Filled once by initializeTabDefines; each entry's position in the list is its tab index.
	 */
	private List<TabHostActivity.TabDefine> tabDefines = new ArrayList<TabHostActivity.TabDefine>();
    
    /**
     * Dialog ids that the menu passes to showDialog and that onCreateDialog matches.
     */
    private static final int UPGRADE_DIALOG = 0;
    private static final int BACKUP_DIALOG = 1;
    private static final int RESTORE_DIALOG = 2;

    private AdUtil mAdutil;
    
    /**
	 * change true when main activity startuped
	 */
	public static boolean STARTUPED = false;	
    
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    
    /**
     * Set in onCreate; backup and restore both go through it.
     */
    private BackupAgent mAgent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Each check reads the GtdUtil flag at call time instead of a copy taken here.
    	Log.setDebugSwitch(new IDebugSwitch() {
			
			@Override
			public boolean isWarning() {
				return GtdUtil.WARN_FLAG;
			}
			
			@Override
			public boolean isVerbose() {
				return GtdUtil.VERB_FLAG;
			}
			
			@Override
			public boolean isInformation() {
				return GtdUtil.INFO_FLAG;
			}
			
			@Override
			public boolean isError() {
				return GtdUtil.ERROR_FLAG;
			}
			
			@Override
			public boolean isDebug() {
				return GtdUtil.DEBUG_FLAG;
			}
		});
    	
        // Setting current view
    	GtdUtil.customGTDTitle(this);
    	
    	TaskService ts = TaskService.getInstance(this); 
    	PreferenceService ps = PreferenceService.getInstance(this);
    	// The listener holds both services; onDestroy unregisters it before the services are
    	// released.
    	preferenceChangeListener = new SPChangeListener(ts, ps, this);
    	ps.registerChangeListener(preferenceChangeListener);
    	// schedule next alarm
		new StartupReceiver().scheduleAlarm(this, ps, GtdUtil.BC_FROM_ACTIVITY, false);
		
		// mAdutil is set here even when neither language flag leads to an ad view.
		setupAds();
		
		mAgent = BackupAgent.instance(this);
    }
    
    private void setupAds() {
		mAdutil = AdUtil.instance();
    	
    	// English is checked first, so if both resource flags are true only the AdMob view is
    	// built; if neither is true no ad view is added.
    	if (getResources().getBoolean(R.bool.isEnglish)) {
    		mAdutil.buildAdMobView(this, R.id.layoutInMain,
            		"YOUR_ADMOB_AD_UNIT_ID", false);
		} else if (getResources().getBoolean(R.bool.isChinese)){
			mAdutil.buildUmAdView(this, R.id.layoutInMain,
            		"YOUR_UM_PUBLISHER_ID", "YOUR_UM_AD_UNIT_ID", 60, false);
		}
	}
    
    @Override
	protected void prepareSomethingBeforeViewAdded() {
		super.prepareSomethingBeforeViewAdded();
		// Android accepts window features only before content is set, which is why this call sits
		// in the hook that runs before the tab views are added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // Uses the intent that started the activity; an intent delivered later is handled in
        // onNewIntent, since getIntent keeps returning the original unless setIntent is called.
        ensureTodoPage(getIntent());
        
        // Only ever set to true, and never reset in this class, so it stays true once any instance
        // has resumed.
        STARTUPED = true;
        
    }
    
    /**
     * Switches to the first tab when the intent carries a current task.
     */
    private void ensureTodoPage(Intent intent) {
        if (intent != null) {
        	Bundle b = intent.getExtras();
            if (b != null) {
                Serializable tiObject = b
                        .getSerializable(GtdUtil.EXTRA_CURRENT_TAB_INDEX);
                // The extra's value is never read; any non-null value selects the same tab.
                if (tiObject != null) {
                	// TODO_TAB_PAGE_INDEX (0) is the calendar tab because it is added first in
                	// initializeTabDefines.
                	getTabHost().setCurrentTab(GtdUtil.TODO_TAB_PAGE_INDEX);
                	// Dropped once followed, so a later resume keeps the tab the user picked.
                	intent.removeExtra(GtdUtil.EXTRA_CURRENT_TAB_INDEX);
                }
            }
        }
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	ensureTodoPage(intent);
    }
    
	/**
	 * Builds the plain centered label used as each tab's indicator, styled with style_tab.
	 */
	private View createTabView(int txtResID){
		TextView cv = new TextView(this);
        cv.setGravity(Gravity.CENTER);
        cv.setText(txtResID);
        cv.setTextAppearance(this, R.style.style_tab);
        return cv;
	}
    
    private void initializeTabDefines(){
		// Clearing first keeps a rebuild from adding a second set of four tabs.
		tabDefines.clear();
    	
    	TabHostActivity.TabDefine tdTodo = buildTabDefine(createTabView(R.string.msgCalendarView), R.string.msgCalendarView, TabHostActivity.TabDefine.NO_ICON, CalendarViewActivity.class);
        TabHostActivity.TabDefine tdDone = buildTabDefine(createTabView(R.string.msgTaskView), R.string.msgTaskView, TabHostActivity.TabDefine.NO_ICON, AllTasksActivity.class);
        TabHostActivity.TabDefine tdSett = buildTabDefine(createTabView(R.string.msgTabTitleSettings),
                R.string.msgTabTitleSettings, TabHostActivity.TabDefine.NO_ICON, GTDSettingsActivity.class);
        TabHostActivity.TabDefine tdHelp = buildTabDefine(createTabView(R.string.msgTabTitleHelp), R.string.msgTabTitleHelp, TabHostActivity.TabDefine.NO_ICON, GTDHelpActivity.class);

		// The add order fixes the indices: calendar 0, task list 1, settings 2, help 3.
		tabDefines.add(tdTodo);
		tabDefines.add(tdDone);
		tabDefines.add(tdSett);
		tabDefines.add(tdHelp);
	}
    
    
	@Override
	public List<TabHostActivity.TabDefine> getTabDefines() {
		// An empty list means the tabs were never built, so the first call builds them and later
		// calls return the same list.
		if(tabDefines.size() == 0)
			initializeTabDefines();
		
		return tabDefines;
	}
	
	private TabHostActivity.TabDefine buildTabDefine(View view, int titleID, int iconID, Class<? extends Activity> clz){
		return new TabHostActivity.TabDefine(view, titleID, iconID, clz);
	}
	
	/**
	 * load option menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
	    return true;
	}
	
	/**
	 * options menu handle
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true to consume the event; unknown ids go to the superclass.
		switch(item.getItemId()){
			case R.id.miOMBackup:
			{
				this.showDialog(BACKUP_DIALOG);
				return true;
			}
			case R.id.miOMRestore:
			{
				this.showDialog(RESTORE_DIALOG);
				return true;
			}
			case R.id.miOMSettings:{
				// SETTINGS_TAB_PAGE_INDEX must match where the settings tab is added.
				this.getTabHost().setCurrentTab(GtdUtil.SETTINGS_TAB_PAGE_INDEX);
				return true;
			}
			case R.id.miOMHelp:{
				// The help tab is reached through ABOUT_TAB_PAGE_INDEX, which must match the help
				// tab's position.
				this.getTabHost().setCurrentTab(GtdUtil.ABOUT_TAB_PAGE_INDEX);
				return true;
			}
			case R.id.miOMExit:{
				finish();
				return true;
			}
			default:{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	private void restore() {
		// Because of the &&, the preference file is restored only when the database restore
		// succeeded, and result reports both steps.
		boolean result = true;
		// restore database file 
		result = mAgent.restoreDB(GTDDatabaseHelper.DB_NAME);
		// restore preference file
		result = result && mAgent.restorePref("org.freedom.ooze.android.gtd.sp.xml");
		
			
		// Success closes this activity; failure leaves it open with a hint.
		if (result) {
			// notify user restore success, and exit current activity
			Toast.makeText(this, R.string.msgRestoreSuccHint,
					1000).show();
			finish();
		} else {
			// notify user restore failed 
			Toast.makeText(this, R.string.msgRestoreFailHint,
					1000).show();
		}
	}

	private void backup() {
		// As in restore, the preference backup is skipped when the database backup fails; the
		// activity stays open either way.
		boolean result = true;
		// backup database file 
		result = mAgent.backupDB(GTDDatabaseHelper.DB_NAME);
		// backup preference file
		result = result && mAgent.backupPref("org.freedom.ooze.android.gtd.sp.xml");
		
			
		if (result) {
			// notify user backup success.
			Toast.makeText(this, R.string.msgBackupSuccHint, 1000).show();
		} else {
			// notify user backup failed 
			Toast.makeText(this, R.string.msgBackupFailHint, 1000).show();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		// showDialog creates each id's dialog here only once and reuses it afterwards, so each
		// builder runs at most once per id. Cancel has a null listener and just dismisses.
		switch (id) {
		
			case UPGRADE_DIALOG: {
				result = new AlertDialog.Builder(this).setTitle(
						R.string.msgUpgrade).setMessage(R.string.msgUpgradeHint)
						.setCancelable(true).setNegativeButton(
								android.R.string.cancel, null).setPositiveButton(
								android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// upgradeFromOoze reports every outcome with its own
										// toast.
										upgradeFromOoze();
									}
								}).create();
				break;
			}
			case BACKUP_DIALOG: {
				result = new AlertDialog.Builder(this).setTitle(
						R.string.msgBackup).setMessage(
						R.string.msgBackupContinue).setCancelable(true)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										backup();
									}

								}).create();
				break;
			}
			case RESTORE_DIALOG: {
				result = new AlertDialog.Builder(this).setTitle(
						R.string.msgRestore).setMessage(
						R.string.msgRestoreContinue).setCancelable(true)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										restore();
									}

								}).create();
				break;
			}
			default: {
				result = super.onCreateDialog(id);
			}
		}
		return result;
	}
	
	/**
	 * copy old version database file to new path.
	 * 
	 * @return 
	 * 0, copy file success. </br>
	 * 1, do not exit the old version database file.</br>
	 * 2, delete the targetting database file unsuccessful. </br>
	 * 4, other exception</br>
	 */
	private int upgradeFromOoze() {
		// Starts at 0 and changes only on failure, so 0 at the end means the copy worked. For
		// example, a missing source file gives 1 and no copy; an existing target that cannot be
		// deleted gives 2 and the copy is skipped; an IOException while copying gives 4.
		int result = 0;
		
		// The source is the databases folder of another package under the system data directory,
		// not this app's own folder.
		String dataDir = Environment.getDataDirectory().toString() +
		"/data/org.freedom.ooze.android.gtd/";
		String srFolder = dataDir + "databases"+"/";
    	File srcFileObject = new File(srFolder, "org.freedom.ooze.android.gtd.db");
    	// ensure original database file exits.
    	if (!srcFileObject.exists()) {
    		result = 1;
		} else {
			String desFolder = 
				FileUtil.dataDir(this)+"databases" + "/";
			// An existing target is deleted before the copy, so the old file replaces it.
			File desFileObject = new File(desFolder, GTDDatabaseHelper.DB_NAME);
			if (desFileObject.exists()) {
				boolean delOK = desFileObject.delete();
				if (!delOK)
					result = 2;
			} 
			if (result != 2){
				// copy database file
				try {
					FileUtil.copyFile(srcFileObject, desFileObject);
				} catch (IOException e) {
					result = 4;
					Log.e(NextMainActivity.class.getName(), e);
				} 
			}
		}
    	
    	if(result == 1)
			Toast.makeText(this,R.string.msgNoOldVersion,1000).show();
    	
    	if(result == 2)
			Toast.makeText(this, R.string.msgDeleteDbfileFail,1000).show();
    	
    	// A copy failure reuses the restore-failure hint.
    	if(result == 4)
			Toast.makeText(this, R.string.msgRestoreFailHint,1000).show();
    	
    	// Only a full success finishes the activity, as restore does.
    	if(result == 0){
			Toast.makeText(this, R.string.msgRestoreSuccHint,1000).show();
			
			// when restore database file succeed, make current activity exit.
			finish();
    	}
    	
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null when onCreate did not reach setupAds.
		if (mAdutil != null) {
			mAdutil.onDestroy();
		}
		
		// broadcast to Widget
		GtdUtil.broadcastToAppWidget(this, PreferenceService
				.getInstance(this));

		Log.d(getClass().getSimpleName(), "Relase all objects.");
		// Clears the shared selected year and month to 0, 0.
		GtdUtil.setSelectedYearAndMonth(0, 0);
		// unregister preference change listener
		PreferenceService.getInstance(this).unregisterChangeListener(
				preferenceChangeListener);
		// release
		TaskService.getInstance(this).release();
		// Released last, after the listener is unregistered and the widgets are notified.
		PreferenceService.getInstance(this).release();
	}
    
    
}

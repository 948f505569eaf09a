package org.brinovia.android.gtd;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.bizservice.TaskService;
import org.brinovia.android.gtd.notification.StartupReceiver;
import org.brinovia.android.gtd.util.GtdUtil;

/**
 * The listener for Shared Preference change.  
 */
public class SPChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener{

	/**PreferenceService object*/
	private PreferenceService mPs;
	/**TaskService object*/
	private TaskService mTs;
	/**Application context*/
	private Context mContext;
	
	/**
	 * Initialize a new instance of SPChangeListener class.
	 * 
	 * @param ts	A TaskService object.
	 * @param ps	A PreferenceService object.
	 * @param context	The application context.
	 */
	public SPChangeListener(TaskService ts, PreferenceService ps, Context context) {
		mPs=ps;
		mTs=ts;
		mContext=context;
	}
	
	/**
	 * Reschedules the alarm when an alarm setting changes and shows a hint
	 * when the item font size changes.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys are read from string resources on every change, so they must equal the names the
		// preferences are stored under; matching ignores case.
		String keyOfintervaleOfNotification = 
			mContext.getString(R.string.msgKeyAlarmInterval);
		String keyOfAdvanceDaysForNotify = 
			mContext.getString(R.string.msgKeyDaysNotifyInAdvance);
		String keyOfItemSize = 
			mContext.getString(R.string.msgKeyTaskItemFontSize);
		String keyOfIsAlarm = 
			mContext.getString(R.string.msgKeyIsAlarm);
		
		// Only these three alarm settings reschedule the alarm; any other key leaves it as it is.
		if(key.equalsIgnoreCase(keyOfAdvanceDaysForNotify)||
				key.equalsIgnoreCase(keyOfintervaleOfNotification)|| 
				key.equalsIgnoreCase(keyOfIsAlarm))
		{
			//Reschedule the alarm with the new settings.
			new StartupReceiver().scheduleAlarm(mContext, mPs , GtdUtil.BC_FROM_ACTIVITY, true);
		}
		
		// A font size change is not applied here; the user only gets a hint. Both checks are
		// independent.
		if(key.equalsIgnoreCase(keyOfItemSize))
		{
			hint();
		}
	}
	
	/**
	 * Display the hint message.
	 */
	private void hint(){
		Toast.makeText(mContext, R.string.msgWillBeEffectAfterReboot, 2000).show();
	}
}

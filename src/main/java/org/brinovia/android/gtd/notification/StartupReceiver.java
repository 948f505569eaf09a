/*
 * Schedules or cancels a repeating wakeup alarm that broadcasts to TaskCheckAndNotificationAlarm,
 * based on the notification preferences. onReceive builds a PreferenceService and passes it to
 * scheduleAlarm, which reads whether notifications are enabled and the interval, and stores
 * whether an alarm is scheduled so that later non-forced calls can skip rescheduling. The mToast
 * field lets one instance replace its own earlier toast.
 */
package org.brinovia.android.gtd.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import org.brinovia.android.gtd.R;
import org.brinovia.android.gtd.bizservice.PreferenceService;
import org.brinovia.android.gtd.util.GtdUtil;
import org.brinovia.android.lib.util.Log;

public class StartupReceiver extends BroadcastReceiver {
	private static final String TAG = StartupReceiver.class.getSimpleName();

	private Toast mToast;

	@Override
	public void onReceive(Context context, Intent intent) {
		PreferenceService ps = new PreferenceService(context);

		// BC_FROM_ALARM with force always reschedules and shows the startup toast.
		scheduleAlarm(context, ps, GtdUtil.BC_FROM_ALARM, true);
	}

	private int getIntervaleOfNotification(PreferenceService ps) {
		return ps.intervaleOfNotification();
	}

	private PendingIntent buildTaskCheckAlarmPI(Context context, int flag) {
		// The flag is carried in the intent flags, and TaskCheckAndNotificationAlarm reads it back
		// with getFlags to tell where the broadcast came from.
		Intent intent = new Intent(context, TaskCheckAndNotificationAlarm.class);
		intent.setFlags(flag);
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
		// setRepeating replaces the earlier alarm and cancel removes it.
		PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return alarm;
	}

	public void scheduleAlarm(Context context, PreferenceService ps, int flag, boolean isForce) {
		PendingIntent alarm = buildTaskCheckAlarmPI(context, flag);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (ps.enabledNotification()) {
			// This reduces to isForce || !isScheduledAlarm(): a non-forced call schedules only
			// when no alarm is recorded yet.
			if ((!isForce && !ps.isScheduledAlarm()) || isForce) {
				// The first alarm fires one interval from now on the elapsed clock, which is in
				// milliseconds; with an interval of 3600000 it fires in one hour and then every
				// hour.
				long firstTime = SystemClock.elapsedRealtime();
				firstTime += getIntervaleOfNotification(ps);
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				        firstTime,
				        getIntervaleOfNotification(ps),
				        alarm);
				// Recording this is what makes later non-forced calls skip rescheduling.
				ps.setScheduledAlarm(true);
				Log.d(TAG, "Notification alarm schedule is ready..");
				// Only a toast made by this same instance can be cancelled here.
				if (mToast != null) {
					mToast.cancel();
				}
				// Only BC_FROM_ALARM shows the toast.
				if (flag == GtdUtil.BC_FROM_ALARM) {
					mToast = Toast.makeText(context, R.string.msgStartupNotification, Toast.LENGTH_LONG);
					mToast.show();
				}
			}
		} else {
			Log.d(TAG, "Cancel the Notification alarm schedule..");
			// Clearing the flag lets a later non-forced call schedule the alarm again once
			// notifications are re-enabled.
			ps.setScheduledAlarm(false);
			am.cancel(alarm);
		}
	}

}

/*
 * Builds a status-bar notification that opens a given activity when tapped, and posts it through
 * the system notification manager. A custom RemoteViews layout replaces the standard title and
 * message when one is given. The clear method cancels every notification the app has posted.
 */
package org.brinovia.android.lib.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.io.Serializable;

public class NotifierHelper {
	
	/*
	 * Notify method for helping Activities to create a Notification
	 */

	public static void notification(Context context, Class<? extends Activity> activityToLaunch,
			RemoteViews remoteViews, int notificationID, int alertIconRID,
			String tickerText, String title, String message, String extraName,
			Serializable extraArgument, int numberOfEvents, boolean flashLed,
			boolean vibrated, boolean sounded) {

		// Get notification manager
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Define notification
		Notification notification = new Notification(alertIconRID, tickerText,
				System.currentTimeMillis());

		notification.icon = alertIconRID;
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
		notification.number = numberOfEvents;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// notification behaviour
		if (flashLed) {
			notification.defaults |= Notification.DEFAULT_LIGHTS;
		}
		if (vibrated) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (sounded) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// Intent to launch the given activity if clicked
		Intent notificationIntent = new Intent(context, activityToLaunch);

		// The extra is added only when a name is given.
		if (extraName != null) {
			notificationIntent.putExtra(extraName, extraArgument);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes calls for the same activity share one
		// PendingIntent, so the newest extras replace those of earlier notifications.
		final PendingIntent intentBack = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// With a custom view, title and message are ignored.
		if (remoteViews != null) {
			notification.contentView = remoteViews;
			notification.contentIntent = intentBack;
		} else {
			notification.setLatestEventInfo(context, title, message,
					intentBack);
		}

		// Posting again with the same ID replaces the earlier notification.
		notificationManager.notify(notificationID, notification);
	}

	/* Clear notification */
	public static void clear(Context context) {
		NotificationManager notifier = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifier.cancelAll();
	}
}

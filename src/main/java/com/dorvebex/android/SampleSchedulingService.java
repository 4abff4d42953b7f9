package com.dorvebex.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Posts the reminder of the alarm's kind with the texts that StateManager stored.
 */
public class SampleSchedulingService extends IntentService {

	public SampleSchedulingService() {
		super("SchedulingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int kind = intent.getIntExtra(SampleAlarmReceiver.ALARM_KIND_LABEL, 0);
		boolean freeCoins = kind == SampleAlarmReceiver.ALARM_FREE_COINS
				|| kind == SampleAlarmReceiver.ALARM_H_FREE_COINS;
		SharedPreferences prefs = StateManager.GetPreferences(this);
		String title = prefs.getString(freeCoins ? StateManager.FC_NTF_TITLE : StateManager.NTF_TITLE, null);

		// Nothing is posted before the game has handed over the texts.
		if (title != null) {
			String message = prefs.getString(freeCoins ? StateManager.FC_NTF_MESSAGE : StateManager.NTF_MESSAGE, "");
			sendNotification(kind, freeCoins, title, message);
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		SampleAlarmReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(int kind, boolean freeCoins, String title, String message) {
		Intent launch = new Intent(this, MainActivity.class);
		launch.putExtra(MainActivity.EXTRA_MESSAGE_LABEL,
				freeCoins ? MainActivity.FREE_COINS_MESSAGE_NTF : MainActivity.EXTRA_MESSAGE_NTF);
		if (kind == SampleAlarmReceiver.ALARM_H_EXTRA_BONUS || kind == SampleAlarmReceiver.ALARM_H_FREE_COINS) {
			launch.putExtra(MainActivity.H_EXTRA_INIT_MODE_LABEL, MainActivity.H_EXTRA_INIT_MODE_SLOT);
		}
		// The kind is the request code, so each kind keeps its own launch extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, kind, launch,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(kind, notification);
	}
}

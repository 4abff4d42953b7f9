package com.dorvebex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the reminders again after a reboot. It is declared disabled in the manifest;
 * SampleAlarmReceiver enables it while reminders are set.
 */
public class SampleBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			new SampleAlarmReceiver().setAlarm(context);
		}
	}
}

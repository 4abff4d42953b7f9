/*
 * Schedules four alarms whose broadcasts come back to this receiver, which hands each on to
 * SampleSchedulingService while holding a wake lock. The two free-coins alarms fire once, four
 * hours after scheduling on the elapsed-time clock; the two extra-bonus alarms fire daily at 18:30
 * starting three days out on the wall clock. Alarms are told apart by request code, equal to their
 * kind constant, and the kind also travels as an extra. setAlarm also enables SampleBootReceiver,
 * and cancelAlarm rebuilds identical PendingIntents to cancel each alarm before disabling it.
 */
package com.dorvebex.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

public class SampleAlarmReceiver extends WakefulBroadcastReceiver {

	public static final String ALARM_KIND_LABEL = "ALARM_KIND";
	public static final int ALARM_EXTRA_BONUS = 1;
	public static final int ALARM_FREE_COINS = 2;
	public static final int ALARM_H_FREE_COINS = 3;
	public static final int ALARM_H_EXTRA_BONUS = 4;

	/**
	 * Reassigned from the system service by every set and cancel helper, so it carries no state
	 * between calls.
	 */
	private AlarmManager alarmMgr;

	/**
	 * Keeps the incoming intent, ALARM_KIND extra included, and only redirects it to the service;
	 * the wake lock is held until completeWakefulIntent is called for that intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that SampleSchedulingService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				SampleSchedulingService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, intent.setComponent(comp));
	}

	public void setAlarm(Context context) {

		setExtraBonusAlarm(context);
		setFreeCoinsAlarm(context);
		setHExtraBonusAlarm(context);
		setHFreeCoinsAlarm(context);

		// Enabled so the boot receiver can run after a reboot, when the system has dropped all
		// alarms; DONT_KILL_APP leaves the running process alone.
		setBootReceiver(context);
	}

	private void setBootReceiver(Context context) {

		ComponentName receiver = new ComponentName(context,
				SampleBootReceiver.class);

		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	private static final long CLOSED_APP_PADDING = 3 * 60 * 60 * 1000;
	/**
	 * 4 * 60 * 60 * 1000 = 14,400,000 ms, four hours; the product fits in int before widening to
	 * long.
	 */
	private static final long FREE_COINS_INTERVAL = 4 * 60 * 60 * 1000;

	private void setHFreeCoinsAlarm(Context context) {
		// BroadcastReceiver - SampleAlarmReceiver
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_H_FREE_COINS);

		// unique action
		intent.setAction("com.blablabla45645fc.Action");
		// Flags 0 reuses an existing matching PendingIntent, and matching ignores extras, so only
		// the request code keeps this alarm apart from the other free-coins alarm sharing its
		// action.
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, ALARM_H_FREE_COINS,
				intent, 0);

		// One-shot alarm on time since boot, which counts deep sleep and ignores wall-clock
		// changes; calling setAlarm again replaces it and restarts the four hours.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
				+ FREE_COINS_INTERVAL, pendingAlarmIntent);
	}

	private void setFreeCoinsAlarm( Context context ) {
		// BroadcastReceiver - SampleAlarmReceiver
		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_FREE_COINS);

		// unique action
		intent.setAction("com.blablabla45645fc.Action");
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast( context,
				ALARM_FREE_COINS, intent, 0);

		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
				+ FREE_COINS_INTERVAL, pendingAlarmIntent);
	}

	private void setHExtraBonusAlarm(Context context) {
		// BroadcastReceiver - SampleAlarmReceiver
		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_H_EXTRA_BONUS);

		// unique action
		intent.setAction("com.blablabla45645.Action");
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				ALARM_H_EXTRA_BONUS, intent, 0);

		// First trigger at 18:30 three days from now, then daily
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds are kept from now. Traced: at 10:00 on day D the first trigger
		// is 18:30 on D+3; at 20:00 on day D it is still 18:30 on D+3, under three full days away.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 18);
		calendar.set(Calendar.MINUTE, 30);
		calendar.add(Calendar.DATE, 3);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingAlarmIntent);
	}

	private void setExtraBonusAlarm(Context context) {
		// BroadcastReceiver - SampleAlarmReceiver
		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_EXTRA_BONUS);

		// unique action
		intent.setAction("com.blablabla45645.Action");
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				ALARM_EXTRA_BONUS, intent, 0);

		// First trigger at 18:30 three days from now, then daily
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 18);
		calendar.set(Calendar.MINUTE, 30);
		calendar.add(Calendar.DATE, 3);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingAlarmIntent);
	}

	/**
	 * Each cancel helper must build its PendingIntent with the same request code and action as its
	 * set helper, or cancel would miss the scheduled alarm.
	 */
	public void cancelAlarm(Context context) {

		cancelExtraBonusAlarm(context);
		cancelFreeCoinsAlarm(context);
		cancelHExtraBonusAlarm(context);
		cancelHFreeCoinsAlarm(context);
		disableBootReceiver(context);
	}

	/**
	 * Disabling keeps the boot receiver from running after a reboot once the alarms are cancelled.
	 */
	private void disableBootReceiver(Context context) {

		ComponentName receiver = new ComponentName(context,
				SampleBootReceiver.class);

		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	private void cancelHExtraBonusAlarm(Context context) {

		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_H_EXTRA_BONUS);

		// unique action
		intent.setAction("com.blablabla45645.Action");
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				ALARM_H_EXTRA_BONUS, intent, 0);

		// Cancelling is skipped when no AlarmManager is returned.
		if (alarmMgr != null) {
			alarmMgr.cancel(pendingAlarmIntent);
		}
	}

	private void cancelExtraBonusAlarm(Context context) {

		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_EXTRA_BONUS);

		// unique action
		intent.setAction("com.blablabla45645.Action");
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				ALARM_EXTRA_BONUS, intent, 0);

		if (alarmMgr != null) {
			alarmMgr.cancel(pendingAlarmIntent);
		}
	}

	private void cancelHFreeCoinsAlarm(Context context) {
		// BroadcastReceiver - SampleAlarmReceiver
		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_H_FREE_COINS);

		// unique action
		intent.setAction("com.blablabla45645fc.Action");
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				ALARM_H_FREE_COINS, intent, 0);

		if (alarmMgr != null) {
			alarmMgr.cancel(pendingAlarmIntent);
		}
	}

	private void cancelFreeCoinsAlarm(Context context) {
		// BroadcastReceiver - SampleAlarmReceiver
		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SampleAlarmReceiver.class);
		intent.putExtra(ALARM_KIND_LABEL, ALARM_FREE_COINS);

		// unique action
		intent.setAction("com.blablabla45645fc.Action");
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				ALARM_FREE_COINS, intent, 0);

		if (alarmMgr != null) {
			alarmMgr.cancel(pendingAlarmIntent);
		}
	}
}

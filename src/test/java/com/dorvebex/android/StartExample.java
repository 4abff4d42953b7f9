/*
 * Plays a scripted session step by step. controller and stopped carry the activity's state from
 * one step to the next. Built-in steps drive the lifecycle, fire the scheduled alarms or act out a
 * reboot. Any other name calls the Bridge method with that name and argument count. After each
 * step the main looper is drained and every started activity is printed, so the standard output
 * describes the whole run.
 */
package com.dorvebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: plays the host's part, Unity's calls to Bridge and Android's lifecycle, alarms
 * and reboot, on the steps of the file named by -Dsteps, one a line, fields split by '|'.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private ActivityController<MainActivity> controller;
	/**
	 * stopped tells whether the last lifecycle step left the activity stopped, so that destroy
	 * pauses and stops only an activity that is still running.
	 */
	private boolean stopped;

	@Test
	public void run() throws Exception {
		// Log lines are printed to standard output, mixed in with the echoed steps.
		ShadowLog.stream = System.out;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
			if (!line.isBlank()) {
				System.out.println("> " + line);
				// The -1 limit keeps trailing empty fields, so "SetSyncURLs||" passes two empty
				// strings.
				String[] fields = line.split("\\|", -1);
				step(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
				// Draining the main looper runs work the step queued, such as the broadcasts sent
				// by boot, before the results are read.
				shadowOf(Looper.getMainLooper()).idle();
				Intent started;
				// Each started activity is taken off the queue once, so it is printed under the
				// step that started it.
				while ((started = shadowOf(app).getNextStartedActivity()) != null) {
					System.out.println("activity started: " + started.getAction() + " " + started.getDataString());
				}
			}
		}
	}

	private void step(String name, String[] args) throws Exception {
		switch (name) {
		case "launch":
			Intent intent = new Intent(app, MainActivity.class);
			for (String arg : args) {
				// The argument tv switches the UiModeManager shadow to television before the
				// activity is built. Every other argument becomes an extra.
				if (arg.equals("tv")) {
					shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
							.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
				} else {
					// The key ends at the first '=' and the rest is the value, so a value may
					// itself contain '='. An argument without '=' makes substring throw.
					intent.putExtra(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
				}
			}
			// A new controller replaces the previous one without destroying it.
			controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
			stopped = false;
			break;
		case "stop":
			controller.pause().stop();
			stopped = true;
			break;
		case "start":
			// start also resumes, so the activity ends up in the foreground, as it is after
			// launch.
			controller.restart().resume();
			stopped = false;
			break;
		case "destroy":
			// With this check, pause, stop and destroy each run once and in order.
			if (!stopped) {
				controller.pause().stop();
			}
			controller.destroy();
			break;
		case "alarms":
			// The loop runs over a copy because fireAlarm can change the shadow's list of
			// scheduled alarms.
			for (ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms())) {
				fire(alarm);
			}
			break;
		case "boot":
			for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
				// A reboot clears every alarm, so all of them are cancelled before BOOT_COMPLETED
				// goes out.
				alarmManager.cancel(alarm.operation);
			}
			// Android delivers BOOT_COMPLETED to the enabled receivers only.
			Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
			for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
				// Each enabled receiver gets its own explicit copy of the boot intent.
				app.sendBroadcast(new Intent(boot).setClassName(app, receiver.activityInfo.name));
			}
			break;
		default:
			// Any other step name goes to call, which invokes the matching Bridge method.
			call(name, args);
		}
	}

	private void fire(ScheduledAlarm alarm) {
		// The kind is read from the PendingIntent's saved intent and defaults to 0.
		int kind = shadowOf(alarm.operation).getSavedIntent().getIntExtra(SampleAlarmReceiver.ALARM_KIND_LABEL, 0);
		// Alarms of wall-clock types print as a Date, and elapsed-realtime alarms print the raw
		// milliseconds.
		boolean wallClock = alarm.type == AlarmManager.RTC_WAKEUP || alarm.type == AlarmManager.RTC;
		System.out.println("alarm kind " + kind + " at " + (wallClock ? new Date(alarm.triggerAtTime)
				: "elapsed realtime " + alarm.triggerAtTime + " ms") + (alarm.interval > 0 ? ", repeating" : ""));
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification already posted under this id is kept, so that an unchanged notification
		// is reported as none.
		Notification before = shadowOf(notificationManager).getNotification(kind);
		shadowOf(alarmManager).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		// Every service the alarm started is run by hand on the test thread.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.setupService(SampleSchedulingService.class).onHandleIntent(service);
		}
		Notification posted = shadowOf(notificationManager).getNotification(kind);
		// If the object is the same as before, nothing new was posted for this kind.
		if (posted == null || posted == before) {
			System.out.println("  no notification");
			return;
		}
		// Lists the extras the notification would open MainActivity with, as key=value pairs.
		Bundle extras = shadowOf(posted.contentIntent).getSavedIntent().getExtras();
		StringBuilder opens = new StringBuilder();
		for (String key : extras.keySet()) {
			opens.append(' ').append(key).append('=').append(extras.get(key));
		}
		System.out.println("  notification " + kind + ": " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT) + "; opens MainActivity with" + opens);
	}

	private void call(String name, String[] args) throws Exception {
		for (Method method : Bridge.class.getMethods()) {
			// The first Bridge method whose name and argument count match is the one used.
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					Class<?> type = method.getParameterTypes()[i];
					// Each argument is parsed to long or int by its parameter type, and is
					// otherwise passed as a string. For example, SendEvent|spin|5 passes "spin"
					// and 5. A malformed number throws NumberFormatException.
					values[i] = type == long.class ? (Object) Long.parseLong(args[i])
							: type == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
				}
				// The null target works because the Bridge methods are called as static.
				Object result = method.invoke(null, values);
				System.out.println(name + (method.getReturnType() == void.class ? " done" : " -> " + result));
				return;
			}
		}
		// Reached when no name and count match, and the exception fails the run.
		throw new IllegalArgumentException("unknown step " + name);
	}
}

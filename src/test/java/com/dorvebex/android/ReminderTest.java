/*
 * Tests the reminders under Robolectric. Leaving MainActivity schedules alarms and turns on the
 * boot receiver, and coming back cancels both. A fired alarm posts the stored texts of its kind,
 * and BOOT_COMPLETED schedules the alarms again. fire plays each delivery step by hand: first the
 * receiver's onReceive, then onHandleIntent on a fresh service with the intent the receiver
 * started.
 */
package com.dorvebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The tests read whether the boot receiver is enabled from whether this intent resolves to any
	 * receiver.
	 */
	private final Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

	private int scheduledAlarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	/** Delivers an alarm of this kind as Android does: receiver, then the service it started. */
	private Notification fire(int kind) {
		new SampleAlarmReceiver().onReceive(app, new Intent().putExtra(SampleAlarmReceiver.ALARM_KIND_LABEL, kind));
		// getNextStartedService takes the intent the receiver started. onHandleIntent is called
		// directly, so the service runs on the test thread.
		Robolectric.setupService(SampleSchedulingService.class).onHandleIntent(shadowOf(app).getNextStartedService());
		// Notifications are posted with the kind as their id, so this returns null when nothing of
		// this kind was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(kind);
	}

	@Test
	public void leavingTheGameSchedulesRemindersAndComingBackCancelsThem() {
		ActivityController<MainActivity> controller = MainActivityTest.launch();
		assertTrue(app.getPackageManager().queryBroadcastReceivers(boot, 0).isEmpty());
		controller.pause().stop();
		// Stopping the activity is expected to schedule four alarms and enable the boot receiver.
		assertEquals(4, scheduledAlarms());
		assertEquals(1, app.getPackageManager().queryBroadcastReceivers(boot, 0).size());
		// restart runs onRestart and onStart, and onStart is where StateManager cancels the
		// alarms.
		controller.restart();
		assertEquals(0, scheduledAlarms());
		assertTrue(app.getPackageManager().queryBroadcastReceivers(boot, 0).isEmpty());
	}

	@Test
	public void firedReminderShowsTheStoredTextsOfItsKind() {
		MainActivityTest.launch();
		// Stores a plain title and message, then a free-coins title and message. The service picks
		// a pair by alarm kind.
		Bridge.SetNotificationText("Bonus", "Bonus ready", "Coins", "Collect coins");

		Notification bonus = fire(SampleAlarmReceiver.ALARM_EXTRA_BONUS);
		assertEquals("Bonus", bonus.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Bonus ready", bonus.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Bundle opens = shadowOf(bonus.contentIntent).getSavedIntent().getExtras();
		assertEquals("NTF", opens.getString(MainActivity.EXTRA_MESSAGE_LABEL));
		// Only the H_ kinds add the slot init mode, so the plain bonus launch has no init mode
		// extra.
		assertNull(opens.getString(MainActivity.H_EXTRA_INIT_MODE_LABEL));

		// ALARM_H_FREE_COINS takes the free-coins texts and, being an H_ kind, also opens in slot
		// mode.
		Notification coins = fire(SampleAlarmReceiver.ALARM_H_FREE_COINS);
		assertEquals("Coins", coins.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		opens = shadowOf(coins.contentIntent).getSavedIntent().getExtras();
		assertEquals("FCNTF", opens.getString(MainActivity.EXTRA_MESSAGE_LABEL));
		assertEquals("SLOT", opens.getString(MainActivity.H_EXTRA_INIT_MODE_LABEL));
	}

	@Test
	public void reminderWithoutStoredTextsPostsNothing() {
		// Nothing stores the texts in this test, so the service finds no title and posts nothing.
		assertNull(fire(SampleAlarmReceiver.ALARM_FREE_COINS));
	}

	@Test
	public void bootCompletedSchedulesTheReminders() {
		// The boot intent is handed straight to the receiver, whether or not the receiver is
		// enabled.
		new SampleBootReceiver().onReceive(app, boot);
		assertEquals(4, scheduledAlarms());
	}
}

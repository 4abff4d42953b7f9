package com.dorvebex.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class StateManager {

	/**
	 * The reminder texts live in the app's SharedPreferences, so that SampleSchedulingService can
	 * show them after the game's process has gone.
	 */
	private static final String PREFS_NAME = "notifications";
	public static final String NTF_TITLE = "ntfTitle";
	public static final String NTF_MESSAGE = "ntfMessage";
	public static final String FC_NTF_TITLE = "fcNtfTitle";
	public static final String FC_NTF_MESSAGE = "fcNtfMessage";

	private Activity _activity = null;

	public StateManager(Activity activity) {
		_activity = activity;
	}

	public static SharedPreferences GetPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setNotificationData(String title, String message) {
		GetPreferences(_activity).edit().putString(NTF_TITLE, title).putString(NTF_MESSAGE, message).apply();
	}

	public void setFCNotificationData(String title, String message) {
		GetPreferences(_activity).edit().putString(FC_NTF_TITLE, title).putString(FC_NTF_MESSAGE, message).apply();
	}

	// The game leaves the screen: the reminders are scheduled.
	public void onStop() {
		new SampleAlarmReceiver().setAlarm(_activity);
	}

	// The game is back: the reminders are cancelled.
	public void onStart() {
		new SampleAlarmReceiver().cancelAlarm(_activity);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}

/*
 * Forwards activity start and stop and event hits to the EasyTracker singleton fetched through the
 * stored context. The pause and resume hooks do nothing, and the constructor does not keep its
 * StateManager argument.
 */
package com.dorvebex.android;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class GA_Handler {

	private Activity _activity = null;
	private Context _context = null;

	public GA_Handler(Activity activity, Context context, StateManager stateManager) {
		_activity = activity;
		_context = context;
	}

	public void onStart() {
		EasyTracker.getInstance(_context).activityStart(_activity);
	}

	public void onStop() {
		EasyTracker.getInstance(_context).activityStop(_activity);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void sendActivityEvent(String event, long optInfo) {
		// Activity events use category Activity and a null label: sendActivityEvent("spin", 5)
		// sends category Activity, action spin, label null and value 5.
		sendOfferEvent("Activity", event, null, optInfo);
	}

	public void sendOfferEvent(String category, String event, String label, long value) {
		// The long value is boxed to the Long that createEvent takes.
		EasyTracker.getInstance(_context).send(MapBuilder.createEvent(category, event, label, value).build());
	}
}

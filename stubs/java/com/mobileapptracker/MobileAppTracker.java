// Stand-in for the MobileAppTracker ad-attribution SDK, which is not served: it measures nothing
// remotely and writes each measurement to the log.
package com.mobileapptracker;

import android.app.Activity;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static final MobileAppTracker instance = new MobileAppTracker();
	private int eventLevel;

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setEventLevel(int level) {
		eventLevel = level;
	}

	public void measureAction(String action) {
		Log.i(TAG, "action " + action + " level " + eventLevel);
	}

	public void setReferralSources(Activity activity) {
		Log.i(TAG, "referral sources: calling package " + activity.getCallingPackage() + ", data " + activity.getIntent().getData());
	}

	public void measureSession() {
		Log.i(TAG, "session");
	}
}

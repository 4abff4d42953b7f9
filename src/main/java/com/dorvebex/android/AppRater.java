/*
 * Opens the store page for the running app's own package. The held activity starts the view
 * intent, and the held context supplies the package name that goes after the id parameter.
 */
package com.dorvebex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

	private Activity _activity = null;
	private Context _context = null;

	public AppRater(Activity activity, Context context) {
		_activity = activity;
		_context = context;
	}

	/**
	 * Opens the game's page in the store.
	 */
	public void LaunchRater() {
		// If no installed app handles the market scheme, startActivity throws
		// ActivityNotFoundException, and this method does not catch it.
		_activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + _context.getPackageName())));
	}
}

/*
 * Keeps the screen on, records whether the device is in television UI mode, then builds the Bridge
 * helpers and turns launch-intent extras into Bridge flags, in that order. Sync URLs come from
 * string resources and are pushed once per process. Lifecycle callbacks forward to Bridge, and
 * each resume also reports a tracker session.
 */
package com.dorvebex.android;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.androidnative.AndroidNativeBridge;
import com.mobileapptracker.MobileAppTracker;

public class MainActivity extends AndroidNativeBridge {

	// Notifications
	public static final String EXTRA_MESSAGE_LABEL = "EXMSG";
	public static final String EXTRA_MESSAGE_NTF = "NTF";
	public static final String FREE_COINS_MESSAGE_NTF = "FCNTF";
	public static final boolean DEBUG = false;
	
	// Init
	public static final String GENERAL_MODE_LABEL = "mode";
	public static final String GENERAL_MODE_LIGHT = "light";

	// Hybrid
	public static final String H_EXTRA_INIT_MODE_LABEL = "H_EX_INIT_MODE";
	public static final String H_EXTRA_INIT_MODE_SLOT = "SLOT";

	public static boolean TV_MODE = false;
	public static boolean H_MODE = false;

	
	private static boolean containerInitialized = false;
	
	
	
	public MobileAppTracker mobileAppTracker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mobileAppTracker = MobileAppTracker.getInstance();

		// Must run before InitLib, since SetContext copies TV_MODE at that moment.
		InitModes();
		
		InitLib();
		
		// The static flag survives activity recreation, so the URLs are passed on only for the
		// first onCreate in a process.
		if(!containerInitialized) {
			containerInitialized = true;
			Bridge.SetSyncURLs( GetRString("syncI"), GetRString("syncP") );
		}
	}
	
	/**
	 * Looks the label up as a string resource by name; an unknown name (id 0) or a failed lookup
	 * yields an empty string.
	 */
	public String GetRString(String _label)
	{
		String result = "";
		
		int id = GetNameResource( _label );
		
		if (id != 0) {
			try {
				result = getApplicationContext().getResources().getString(id);
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	public int GetNameResource( String _label )
	{
		try {
			return getApplicationContext().getResources().getIdentifier(_label, "string", 
					getApplicationContext().getPackageName());
		} catch (Exception e) {
			
		}
		return 0;
		
	}
	
	/**
	 * Runs after SetContext; each step can only set a Bridge flag to 1, never clear one set
	 * earlier in the same process.
	 */
	private void InitLaunchParams() {
		InitGeneralMode();
		InitNotificationSync();
		InitHybridSync();
	}

	private void InitGeneralMode() {

		Intent _intent = getIntent();
		String _message = _intent.getStringExtra(GENERAL_MODE_LABEL);

		if (_message != null) {
			// Exact, case-sensitive match; any other value or a missing extra leaves the mode
			// unchanged.
			if (_message.equals(GENERAL_MODE_LIGHT)) {
				Bridge.SetLightMode();
			}
		}
	}

	private void InitHybridSync() {
		Intent _intent = getIntent();
		String _message = _intent.getStringExtra(H_EXTRA_INIT_MODE_LABEL);

		if (_message != null) {
			if (_message.equals(H_EXTRA_INIT_MODE_SLOT)) {
				Bridge.MarkSlotMode();
			}
		}
	}

	private void InitNotificationSync() {
		Intent _intent = getIntent();
		String _message = _intent.getStringExtra(EXTRA_MESSAGE_LABEL);

		if (_message != null) {
			if (_message.equals(EXTRA_MESSAGE_NTF)) {
				Bridge.MarkNotificationSync();
			}
		}
	}

	protected void InitLib() {
		Bridge.SetContext(this, getApplicationContext(),
				TV_MODE);
		InitLaunchParams();
	}

	private void InitModes() {
		InitTVMode();
	}

	/**
	 * Static and only ever set true, so once detected it stays true for the process.
	 */
	private void InitTVMode() {
		if (((UiModeManager) getSystemService(UI_MODE_SERVICE))
				.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
			TV_MODE = true;
	}

	@Override
	protected void onStart() {

		super.onStart();
		Bridge.onStart();
	}

	@Override
	protected void onStop() {
		Bridge.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Bridge.onDestroy();
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		Bridge.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Bridge.onResume();
		super.onResume();
		
		// Runs on every resume, so a session is measured each time the activity returns to the
		// foreground.
		if( mobileAppTracker != null )
		{
			mobileAppTracker.setReferralSources(this);
			mobileAppTracker.measureSession();
		}
	}
}

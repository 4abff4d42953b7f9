/*
 * Static facade: SetContext builds one StateManager and passes it into the SyncManager, GA_Handler
 * and ISNC_Handler it creates, alongside an AppRater. Most other methods forward to one of these
 * helpers behind a null check, so calls made before SetContext do nothing or return defaults such
 * as "" or 0. Launch flags are kept as 0/1 ints that the launching activity sets and callers poll.
 * Lifecycle methods fan out to the helpers in a fixed order per event.
 */
package com.dorvebex.android;

import android.app.Activity;
import android.content.Context;

import com.mobileapptracker.MobileAppTracker;

import java.util.Locale;

public class Bridge {
	
	
	/**
	 * Static, so these references outlive a single activity instance; each SetContext call
	 * replaces them together with all helpers.
	 */
	private static Context _context = null;
	private static Activity _activity = null;

	private static int _syncReady = 0;
	private static int _isNotificationSync = 0;
	private static int _is_SlotMode = 0;
	private static int _is_LightMode = 0;
	
	private static StateManager _StateManager = null;
	private static SyncManager _syncManager = null;
	private static AppRater _appRater = null;
	private static GA_Handler _GA_Handler = null;
	private static ISNC_Handler _ISNC_Handler = null;

	private static boolean _IsReady = false;
	private static boolean _isTV = false;

	// Activity
	
	public static void SetContext(Activity activity, Context context, boolean isTV) {
		_context = context;
		_activity = activity;
		// StateManager must be built first because three of the constructors below take it; moving
		// it down would hand them null.
		_StateManager = new StateManager(activity);
		_syncManager = new SyncManager(activity, context,_StateManager);
		_appRater = new AppRater(activity, context);
		_GA_Handler = new GA_Handler(activity, context, _StateManager);
		_ISNC_Handler = new ISNC_Handler(activity, context,_StateManager);
		_isTV = isTV;
		
		// Set only after every helper exists, so IsReady() returning 1 means the helper fields are
		// non-null; it is never set back to false.
		_IsReady = true;
	}

	
	/**
	 * Unlike most methods here it has no null check and does not depend on SetContext, since it
	 * works on the tracker singleton directly.
	 */
	public static void LevelTwoAcheved()
	{
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setEventLevel(933008690);
		mobileAppTracker.measureAction("Level_2_achieved");
	}
	
	
	public static void SetSyncURLs( String _SyncI_URL, String _SyncP_URL )
	{
		if (_syncManager != null) {
			_syncManager.SetSyncURLs(_SyncI_URL, _SyncP_URL);
		}
	}
	
	public static void MarkNotificationSync()
	{
		_isNotificationSync = 1;
	}
	
	public static void SetLightMode() {
		_is_LightMode = 1;
	}
	
	public static int IsLightMode() {
		return _is_LightMode;
	}

	private static int GetIntFromBool( boolean _val ) {
		int result = 0;
		if (_val) {
			result = 1;
		}
		return result;
	}

	public static int IsTVMode() {
		return GetIntFromBool(_isTV);
	}
	
	public static void MarkSlotMode()
	{
		_is_SlotMode = 1;
	}

	public static int IsNotificationSync()
	{
		return _isNotificationSync;
	}
	
	public static int IsSlotMode() {
		return _is_SlotMode;
	}
	
	// ********* Events - Notifications ********* //
	public static void SendEvent(String event, long optInfo) {
		if (_GA_Handler != null) {
			_GA_Handler.sendActivityEvent(event, optInfo);
		}
	}

	public static void SendAF_Event(String event, String optInfo) {
		// Not used Yet

	}

	/**
	 * Reads the flag before changing it, so a notification launch is used once: when the flag
	 * equals SyncManager.NTF_SYNC, this call preloads with that value and the flag becomes RG_SYNC
	 * for later calls. The flag changes even when no SyncManager exists yet.
	 */
	public static void PreloadSync() {
		int SyncToLaunch = _isNotificationSync;
		
		if( SyncManager.NTF_SYNC == _isNotificationSync )
		{
			_isNotificationSync = SyncManager.RG_SYNC;
		}
		
		if (_syncManager != null) {
			_syncManager.PreloadSync( SyncToLaunch );
		}
	}
	
	public static void SendOfferEvent(String category, String event, String label, long value)
	{
		if (_GA_Handler != null) {
			_GA_Handler.sendOfferEvent(category, event, label, value);
		}
	}
	
	
	// ********* Package Name ********* //
	public static String GetPackageName()
	{
		// Returns an empty string instead of null until SetContext has supplied a context.
		String result = "";
		if (_context != null)
			result = _context.getPackageName();
		return result;
	}
	
	
	// ********* Sync ********* //
	public static String GetAdditionalSyncInfo()
	{
		String result = "";
		if (_syncManager != null) {
			// A null from the manager becomes an empty string, so callers never get null here.
			if (_syncManager.GetAdditionalSyncInfo() != null) {
				result = _syncManager.GetAdditionalSyncInfo();
			}
		}
		return result;
	}

	public static int IsSyncReady() {
		return _syncReady;
	}

	public static int IsReady() {
		return GetIntFromBool(_IsReady);
	}

	public static void LaunchSync() {
		if (_syncManager != null) {
			_syncManager.LaunchSync();
		}
	}

	public static void LaunchRater() {
		if (_appRater != null) {
			_appRater.LaunchRater();
		}
	}

	/**
	 * Only the state and sync managers take part in destroy; the analytics handler is notified on
	 * stop and pause instead.
	 */
	public static void onDestroy() {
		if (_StateManager != null) {
			_StateManager.onDestroy();
		}
		if (_syncManager != null) {
			_syncManager.onDestroy();
		}
	}

	public static void onStop() {
		if (_GA_Handler != null) {
			_GA_Handler.onStop();
		}
		if (_StateManager != null) {
			_StateManager.onStop();
		}
	}

	public static void onPause() {
		if (_StateManager != null) {
			_StateManager.onPause();
		}
		if (_syncManager != null) {
			_syncManager.onPause();
		}
		if (_GA_Handler != null) {
			_GA_Handler.onPause();
		}
	}

	public static void onResume() {
		if (_StateManager != null) {
			_StateManager.onResume();
		}
		if (_syncManager != null) {
			_syncManager.onResume();
		}
		if (_GA_Handler != null) {
			_GA_Handler.onResume();
		}
	}

	public static void onStart() {
		if (_GA_Handler != null) {
			_GA_Handler.onStart();
		}
		if (_StateManager != null) {
			_StateManager.onStart();
		}
	}

	// ******** helpers *********
	public static Context GetContext() {
		return _context;
	}

	public static Activity GetActivity() {
		return _activity;
	}

	/**
	 * Stores the value unchanged, so IsSyncReady returns whatever int was passed, not only 0 or 1.
	 */
	public static void SetReady(final int _isReady) {
		_syncReady = _isReady;
	}

	/**
	 * Default locale in toString form, for example en_US.
	 */
	public static String GetLocale() {
		return Locale.getDefault().toString();
	}

	public static void TakeISCN(final String ISCN_Token, final String ISCN_URL) {
		if (_ISNC_Handler != null) {
			_ISNC_Handler.InitH(ISCN_Token, ISCN_URL);
		}
	}
	
	/**
	 * Both the regular and the free-coins texts go to StateManager; before SetContext they are
	 * dropped.
	 */
	public static void SetNotificationText( String notificationTitle, String notificationMessage, String notifFreeCoinsTitle, String notifFreeCoinsMessage ) {
		if( _StateManager != null ) {
			_StateManager.setNotificationData(notificationTitle, notificationMessage);
			_StateManager.setFCNotificationData(notifFreeCoinsTitle, notifFreeCoinsMessage);
		}
	}
}

package com.dorvebex.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class SyncManager {

	public static final int RG_SYNC = 0;
	public static final int NTF_SYNC = 1;
	private static final String TAG = "SyncManager";

	/**
	 * MainActivity hands the URLs over once per process, so they are kept for the SyncManager
	 * that a recreated activity builds.
	 */
	private static String _syncI_URL = null;
	private static String _syncP_URL = null;

	private Activity _activity = null;
	private WebView _webView = null;
	private volatile String _additionalSyncInfo = null;

	public SyncManager(Activity activity, Context context, StateManager stateManager) {
		_activity = activity;
	}

	public void SetSyncURLs(String syncI_URL, String syncP_URL) {
		_syncI_URL = syncI_URL;
		_syncP_URL = syncP_URL;
	}

	/**
	 * Loads the sync page in a hidden WebView over the game: the syncP page for NTF_SYNC, the
	 * syncI page otherwise.
	 */
	public void PreloadSync(final int syncKind) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = syncKind == NTF_SYNC ? _syncP_URL : _syncI_URL;
				if (url == null || url.isEmpty()) {
					return;
				}
				if (_webView == null) {
					_webView = new WebView(_activity);
					_webView.getSettings().setJavaScriptEnabled(true);
					_webView.addJavascriptInterface(new SyncInterface(), "SyncManager");
					_webView.setVisibility(View.GONE);
					_activity.addContentView(_webView, new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				}
				Log.i(TAG, "PreloadSync " + url);
				_webView.loadUrl(url);
			}
		});
	}

	public void LaunchSync() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_webView != null) {
					_webView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public String GetAdditionalSyncInfo() {
		return _additionalSyncInfo;
	}

	public void onPause() {
		if (_webView != null) {
			_webView.onPause();
		}
	}

	public void onResume() {
		if (_webView != null) {
			_webView.onResume();
		}
	}

	public void onDestroy() {
		if (_webView != null) {
			_webView.destroy();
		}
	}

	/**
	 * The sync page calls SyncManager.SetAdditionalSyncInfo(info) to hand a string back to the game.
	 */
	public class SyncInterface {
		@JavascriptInterface
		public void SetAdditionalSyncInfo(String info) {
			_additionalSyncInfo = info;
		}
	}
}

/*
 * Checks the hidden sync WebView that Bridge sets up on MainActivity. The tests cover which URL
 * each preload loads, when the view becomes visible, whether lifecycle calls reach it, whether the
 * page's JavaScript interface hands a string back, and that empty URLs load nothing.
 */
package com.dorvebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

	private static WebView syncView(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		WebView found = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof WebView) {
				// At most one WebView may sit in the content view, because the sync view is
				// created once and then reused.
				assertNull("one sync view only", found);
				found = (WebView) content.getChildAt(i);
			}
		}
		return found;
	}

	@Test
	public void notificationLaunchPreloadsSyncPThenSyncI() throws Exception {
		// The flags are cleared so that the notification-sync flag comes only from EXMSG=NTF.
		MainActivityTest.clearLaunchFlags();
		ActivityController<MainActivity> controller = MainActivityTest.launch("EXMSG=NTF");
		Bridge.LaunchSync();
		// LaunchSync before any preload has no view to show and must not create one.
		assertNull(syncView(controller.get()));

		Bridge.PreloadSync();
		WebView view = syncView(controller.get());
		// After a notification launch, the first preload is expected to load the syncP URL.
		assertEquals(controller.get().GetRString("syncP"), shadowOf(view).getLastLoadedUrl());
		assertEquals(View.GONE, view.getVisibility());
		// The second preload is expected to load syncI, still in the single view.
		Bridge.PreloadSync();
		assertEquals(controller.get().GetRString("syncI"), shadowOf(syncView(controller.get())).getLastLoadedUrl());

		Bridge.LaunchSync();
		assertEquals(View.VISIBLE, view.getVisibility());

		controller.pause().resume().pause().stop().destroy();
		// The activity's pause, resume and destroy must each reach the WebView.
		assertTrue(shadowOf(view).wasOnPauseCalled() && shadowOf(view).wasOnResumeCalled() && shadowOf(view).wasDestroyCalled());
	}

	@Test
	public void syncPageHandsBackAString() {
		MainActivity activity = MainActivityTest.launch().get();
		// Before the page sets anything, the test expects an empty string rather than null.
		assertEquals("", Bridge.GetAdditionalSyncInfo());
		Bridge.PreloadSync();
		((SyncManager.SyncInterface) shadowOf(syncView(activity)).getJavascriptInterface("SyncManager"))
				.SetAdditionalSyncInfo("user=42");
		// The value the page sets is the value Bridge's getter returns.
		assertEquals("user=42", Bridge.GetAdditionalSyncInfo());
	}

	@Test
	public void nothingLoadsWithoutURLs() {
		MainActivity activity = MainActivityTest.launch().get();
		// SyncManager keeps the URLs in static fields, so the finally block restores them for the
		// tests that follow.
		Bridge.SetSyncURLs("", "");
		try {
			Bridge.PreloadSync();
			assertNull(syncView(activity));
		} finally {
			Bridge.SetSyncURLs(activity.GetRString("syncI"), activity.GetRString("syncP"));
		}
	}
}

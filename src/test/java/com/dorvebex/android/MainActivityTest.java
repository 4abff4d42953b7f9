/*
 * Launches MainActivity under Robolectric and checks what the game reads back through Bridge's
 * static methods: launch flags from intent extras, TV mode, resources looked up by name, context
 * queries, attribution log lines and the store intent. Its launch and clearLaunchFlags helpers are
 * shared with the other test classes.
 */
package com.dorvebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts MainActivity through onResume with KEY=VALUE launch extras. */
	static ActivityController<MainActivity> launch(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		for (String extra : extras) {
			// Each extra is split at '=': the key is the text before the first '=' and the value
			// is the text up to the next '='.
			intent.putExtra(extra.split("=")[0], extra.split("=")[1]);
		}
		// setup() runs create, start, postCreate, resume and visible, so the activity is in the
		// foreground when the controller is returned.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Bridge's launch flags are static and outlive a test: they are cleared before a launch. */
	static void clearLaunchFlags() throws Exception {
		for (String name : new String[] { "_is_LightMode", "_isNotificationSync", "_is_SlotMode" }) {
			Field field = Bridge.class.getDeclaredField(name);
			field.setAccessible(true);
			// The fields are static, so reflection writes 0 with a null target. If a field is
			// renamed, getDeclaredField throws NoSuchFieldException.
			field.setInt(null, 0);
		}
	}

	@Test
	public void launchExtrasTurnOnOnlyTheirFlags() throws Exception {
		// The flags are cleared first so that the zero sum below does not depend on tests that ran
		// earlier.
		clearLaunchFlags();
		MainActivity activity = launch("mode=dark", "EXMSG=FCNTF", "H_EX_INIT_MODE=LOBBY").get();
		assertEquals(1, Bridge.IsReady());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The sum is 0 only when all three flags are 0, which is what dark, FCNTF and LOBBY are
		// expected to leave.
		assertEquals(0, Bridge.IsLightMode() + Bridge.IsNotificationSync() + Bridge.IsSlotMode());

		// This second launch does not clear the flags, so each assertion below checks one flag
		// turned on by its own extra.
		launch("mode=light", "EXMSG=NTF", "H_EX_INIT_MODE=SLOT");
		assertEquals(1, Bridge.IsLightMode());
		assertEquals(1, Bridge.IsNotificationSync());
		assertEquals(1, Bridge.IsSlotMode());
	}

	@Test
	public void tvModeComesFromUiModeManager() {
		Context context = RuntimeEnvironment.getApplication();
		// The UiModeManager shadow reports a television before the launch, and Bridge.IsTVMode is
		// expected to answer 1.
		shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
				.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		launch();
		assertEquals(1, Bridge.IsTVMode());
	}

	@Test
	public void resourcesAreLookedUpByName() {
		MainActivity activity = launch().get();
		// The expected values come from the test build's string resources. An unknown name gives
		// "" or id 0 rather than an exception.
		assertEquals("http://localhost:8080/sync/i", activity.GetRString("syncI"));
		assertEquals(R.string.syncP, activity.GetNameResource("syncP"));
		assertEquals("", activity.GetRString("noSuchString"));
		assertEquals(0, activity.GetNameResource("noSuchString"));
	}

	@Test
	public void gameQueriesAnswerFromTheContext() {
		launch();
		assertEquals("com.dorvebex.android", Bridge.GetPackageName());
		assertEquals(Locale.getDefault().toString(), Bridge.GetLocale());
		Bridge.SetReady(1);
		assertEquals(1, Bridge.IsSyncReady());
		// SetReady(0) puts the ready flag back after the check.
		Bridge.SetReady(0);
	}

	@Test
	public void attributionMeasuresSessionsAndLevelTwo() {
		ShadowLog.clear();
		launch();
		// A session is expected to be measured during the launch. MobileAppTracker logs each
		// measurement under its own tag.
		assertTrue(ShadowLog.getLogsForTag("MobileAppTracker").stream().anyMatch(log -> log.msg.equals("session")));
		Bridge.LevelTwoAcheved();
		assertTrue(ShadowLog.getLogsForTag("MobileAppTracker").stream()
				.anyMatch(log -> log.msg.equals("action Level_2_achieved level 933008690")));
	}

	@Test
	public void raterOpensTheStorePage() {
		launch();
		Bridge.LaunchRater();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The store URI ends with the test app's package name.
		assertEquals("market://details?id=com.dorvebex.android", started.getDataString());
	}
}

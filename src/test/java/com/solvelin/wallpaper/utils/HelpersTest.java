/*
 * Tests small helpers: the one-line exception description, near-value rounding, int parsing with a
 * fallback and float comparison. It also covers screen size and density bucket names, a store link
 * that falls back to the web, and ExtAlertDialog calls made off the main thread.
 */
package com.solvelin.wallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solvelin.appsupport.components.ExtAlertDialog;
import com.solvelin.wallpaper.helpers.MH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void exceptionInfoDescribesTheCauseOnceAndTheDeviceOnce() {
		// Build fields are set by reflection so the device text is fixed; the expected text shows
		// the lowercase model with its first letter capitalised.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "acme");
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "acme X1");
		String info = ErrorDescriptor.getExceptionInfo(new IllegalStateException("outer", new RuntimeException("inner")), "extra");
		assertTrue(info, info.startsWith("java.lang.IllegalStateException \"outer\" at "));
		assertTrue(info, info.contains("cause=(java.lang.RuntimeException \"inner\" at "));
		// Two throwables are described, yet the device part must appear only once.
		assertEquals(info, info.indexOf("device="), info.lastIndexOf("device="));
		assertTrue(info, info.contains("device=Acme X1,"));
		assertTrue(info, info.endsWith(" | extra]"));
	}

	@Test
	public void androidHelperRules() {
		// 98 lies exactly 2 from 100 and snaps, so the window is inclusive; 97 lies 3 away and is
		// kept.
		assertEquals(100f, AndroidHelper.roundNear(98f, 100f, 2f), 0);
		assertEquals(97f, AndroidHelper.roundNear(97f, 100f, 2f), 0);
		assertEquals(7, AndroidHelper.parseInt("7", 0));
		assertEquals(-1, AndroidHelper.parseInt(null, -1));
		// 3000000000 exceeds the int maximum of 2147483647, so the fallback comes back.
		assertEquals(-1, AndroidHelper.parseInt("3000000000", -1));
		// Values one ulp apart count as equal; a gap of 0.001 does not.
		assertTrue(MH.almostEqual(1f, Math.nextUp(1f)));
		assertFalse(MH.almostEqual(1f, 1.001f));
	}

	@Test
	@Config(qualifiers = "large-xhdpi")
	public void screenBuckets() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("large", AndroidHelper.getScreenSizeBucket(app));
		assertEquals("xhigh", AndroidHelper.getScreenDensityBucket(app));
	}

	@Test
	public void marketUrlFallsBackToTheWebWhenNoStoreAppAnswers() {
		Application app = RuntimeEnvironment.getApplication();
		// With checkActivities on, Robolectric rejects a started intent that no activity resolves,
		// so only registered intents can launch.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=some.app"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		// Only the web URL resolves, so the helper falls back to it.
		MarketHelper.launchMarketUrl(app, "some.app");
		assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=some.app"));
		// Once the market intent resolves as well, it is the one started.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, browser);
		MarketHelper.launchMarketUrl(app, "some.app");
		assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void extAlertDialogIsShownAndDismissedFromABackgroundThread() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final ExtAlertDialog.Builder[] builder = new ExtAlertDialog.Builder[1];
		// showDialog runs on a worker thread, and the test idles the main looper before checking
		// that the dialog shows.
		Thread t = new Thread(() -> builder[0] = ExtAlertDialog.showDialog(activity, "message", "title"));
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ExtAlertDialog ext = new ExtAlertDialog(activity);
		ext.show();
		// dismiss likewise comes from another thread and is checked only after the main looper
		// runs.
		t = new Thread(ext::dismiss);
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ext.isShowing());
	}
}

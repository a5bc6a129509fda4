/*
 * Tests the settings screen that the picker starts. It covers the camera permission, the camera
 * preview on its surface and the toolbar built once the surface changes. It covers the strip of
 * other wallpapers and what tapping a tile starts, and the done button's paths: system preview,
 * chooser, or unsupported dialog. It also covers the strip's scroll across intents and recreation,
 * and the what's-new dialog. Each test grants the camera first. open builds the screen from
 * WallpaperHelper's intent and idles the main looper so posted setup has run.
 */
package com.solvelin.wallpaper;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnotro.wallpapers.transparent.TransparentLiveSettingsActivity;
import com.solvelin.appsupport.components.menu.MenuToolbar;
import com.solvelin.wallpaper.camera.CameraLiveWallpaperService;
import com.solvelin.wallpaper.helpers.WallpaperHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void grantCamera() {
		shadowOf(app).grantPermissions(CAMERA);
	}

	/** The settings screen as the picker starts it, with optional EXT_SCROLL. */
	ActivityController<TransparentLiveSettingsActivity> open(Integer scroll) {
		// The same intent the picker uses; EXTRA_SCROLL, when given, sets the strip's starting
		// scroll.
		Intent intent = WallpaperHelper.getWallpaperSettingsActivityIntent(app);
		if (scroll != null) intent.putExtra(LiveSettingsActivity.EXTRA_SCROLL, scroll);
		ActivityController<TransparentLiveSettingsActivity> c = Robolectric.buildActivity(TransparentLiveSettingsActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return c;
	}

	static List<TextView> tiles(LiveSettingsActivity<?> s) {
		// The tiles are the children of the tabs view's first child.
		ViewGroup strip = (ViewGroup) s.wallpapersTabsView.getChildAt(0);
		List<TextView> tiles = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++) tiles.add((TextView) strip.getChildAt(i));
		return tiles;
	}

	static View tile(LiveSettingsActivity<?> s, String label) {
		for (TextView t : tiles(s)) if (t.getText().toString().equals(label)) return t;
		throw new AssertionError(label);
	}

	/** Installs another app whose activity answers action/category. */
	void install(String pkg, String action, String category) {
		// Registers an activity named pkg + ".Main" whose filter answers the given action and
		// category, so intent resolution finds that package as installed.
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(category);
		pm.addIntentFilterForActivity(c, filter);
	}

	@Test
	public void launcherStartsTheSettingsScreenOnceFinishesAndShowsNoWhatsNew() {
		LivePickerActivity picker = Robolectric.buildActivity(LivePickerActivity.class).setup().get();
		Intent started = shadowOf(picker).getNextStartedActivity();
		assertEquals(new ComponentName(app, TransparentLiveSettingsActivity.class), started.getComponent());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(picker.isFinishing());
		// An ad callback that comes after the picker has started the settings screen must start
		// nothing more and show no dialog.
		picker.onInterstitialAdFinished(0);
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cameraPermissionIsAskedAndADenialIsToasted() {
		shadowOf(app).denyPermissions(CAMERA);
		TransparentLiveSettingsActivity s = open(null).get();
		ShadowActivity.PermissionsRequest request = shadowOf(s).getLastRequestedPermission();
		assertEquals(CAMERA, request.requestedPermissions[0]);
		// Answering the request with a denial produces the toast.
		s.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("Permission denied to show camera", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void previewOpensTheCameraOnTheSurfaceAndADestroyedSurfaceClosesTheScreen() {
		TestCamera.addBackCamera(app);
		TransparentLiveSettingsActivity s = open(null).get();
		// The camera surface view is the first child, under the rest of the layout, and the
		// activity itself is its holder callback.
		assertEquals(0, ((ViewGroup) s.findViewById(R.id.rootLayout)).indexOfChild(s.videoSurfaceView));
		assertTrue(shadowOf(s.videoSurfaceView).getFakeSurfaceHolder().getCallbacks().contains(s));
		SurfaceHolder holder = s.surfaceHolder;
		s.surfaceCreated(holder);
		ShadowLooper.idleMainLooper();
		// Creating the surface opens a camera session and builds the GL renderer. Destroying it
		// releases the camera and closes the screen.
		assertNotNull(getField(getField(s.engineRenderer, "mCamera"), "session"));
		assertNotNull(getField(s.engineRenderer, "renderer"));
		s.surfaceDestroyed(holder);
		assertNull(getField(s.engineRenderer, "mCamera"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void surfaceChangeBuildsTheToolbarWithBackPrivacyPolicyAndSettings() {
		TransparentLiveSettingsActivity s = open(null).get();
		MenuToolbar toolbar = s.findViewById(R.id.menuToolbar);
		// The menu stays empty until the surface reports its size.
		assertEquals(0, toolbar.getMenu().size());
		shadowOf(s.videoSurfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 320, 470);
		Menu menu = toolbar.getMenu();
		assertEquals("Privacy policy", menu.getItem(0).getTitle());
		assertEquals("Settings", menu.getItem(1).getTitle());

		// The privacy item shows a dialog whose WebView loads a policy page with the app's package
		// and URL-encoded name as query parameters.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Privacy policy", shadowOf(privacy).getTitle());
		assertEquals("http://policies.example/android/privacypolicy/privacy_policy.php?app_package=com.calnotro.wallpapers.transparent&app_name=Transparent%20Screen%20Wallpaper",
				shadowOf((WebView) shadowOf(privacy).getView()).getLastLoadedUrl());

		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		assertEquals(new ComponentName(app, LivePreferanceActivity.class), shadowOf(s).getNextStartedActivity().getComponent());

		assertFalse(s.isFinishing());
		((View) getField(toolbar, "mNavButtonView")).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void stripShowsTheFallbackListAsTextTilesSortedByPackage() {
		TransparentLiveSettingsActivity s = open(null).get();
		List<TextView> tiles = tiles(s);
		// The fallback list has 29 entries sorted by package name as plain strings, so
		// "live.real.tree" comes before "real.bee" because 'l' sorts before 'r'.
		assertEquals(29, tiles.size());
		assertEquals("Earth", tiles.get(0).getText().toString()); // com.calnotro.wallpapers.earth
		assertEquals("Tree", tiles.get(1).getText().toString()); // com.calnotro.wallpapers.live.real.tree
		assertEquals("Bee", tiles.get(2).getText().toString()); // com.calnotro.wallpapers.real.bee
		assertEquals("Waves", tiles.get(28).getText().toString()); // com.zalvotec.livewallpaper.waves
		assertEquals(View.VISIBLE, s.wallpapersTabsView.getVisibility());
	}

	@Test
	public void tappingATileOpensTheInstalledAppWithTheScrollElseItsStorePage() {
		install("com.calnotro.wallpapers.earth", "open_and_scroll", Intent.CATEGORY_DEFAULT);
		install("com.calnotro.wallpapers.real.bee", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		TransparentLiveSettingsActivity s = open(null).get();
		// The strip's scroll at tap time is handed on to an app that accepts it.
		s.wallpapersTabsView.scrollTo(40, 0);
		ShadowActivity shadow = shadowOf(s);

		// A tile whose app answers open_and_scroll gets that action with the scroll. One with only
		// a launcher entry gets ACTION_MAIN, and an uninstalled one opens its store page.
		tile(s, "Earth").performClick();
		Intent scrollAware = shadow.getNextStartedActivity();
		assertEquals("open_and_scroll", scrollAware.getAction());
		assertEquals("com.calnotro.wallpapers.earth.Main", scrollAware.getComponent().getClassName());
		assertEquals(40, scrollAware.getIntExtra(LiveSettingsActivity.EXTRA_SCROLL, -1));

		tile(s, "Bee").performClick();
		Intent launcher = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launcher.getAction());
		assertEquals("com.calnotro.wallpapers.real.bee.Main", launcher.getComponent().getClassName());

		tile(s, "Waves").performClick();
		Intent store = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zalvotec.livewallpaper.waves", store.getDataString());
	}

	@Test
	public void doneStartsTheSystemPreviewForTheCameraWallpaperAndToastsWhenSet() {
		TransparentLiveSettingsActivity s = open(null).get();
		// Done first asks the system to preview this app's camera wallpaper service, for a result
		// with REQUEST_CODE_SET_WALLPAPER. Only RESULT_OK shows the success toast.
		s.fabDone.performClick();
		ShadowActivity.IntentForResult preview = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.intent.getAction());
		assertEquals(new ComponentName(app, CameraLiveWallpaperService.class),
				preview.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(WallpaperHelper.REQUEST_CODE_SET_WALLPAPER, preview.requestCode);

		shadowOf(s).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(s).receiveResult(preview.intent, Activity.RESULT_OK, null);
		assertEquals("Wallpaper was set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doneFallsBackToTheChooserWithHintToasts() {
		// checkActivities(true) makes starting an intent with no matching activity fail, so only
		// the registered chooser can start.
		shadowOf(app).checkActivities(true);
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "Chooser"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
		TransparentLiveSettingsActivity s = open(null).get();
		s.fabDone.performClick();
		ShadowActivity.IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.intent.getAction());
		assertEquals(0, started.requestCode);
		// The chooser is started with request code 0, and five toasts are shown; the last tells
		// the user which entry to pick.
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals("Choose \"Transparent Screen Wallpaper\" from the list to set it", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doneShowsTheUnsupportedDialogWhenNothingCanStartAndItsDismissCloses() {
		// With nothing resolvable, the unsupported dialog is shown and the screen stays open until
		// the dialog is dismissed.
		shadowOf(app).checkActivities(true);
		TransparentLiveSettingsActivity s = open(null).get();
		s.fabDone.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Live wallpapers not supported", shadowOf(dialog).getTitle());
		assertEquals("This device cannot show live wallpapers, so Transparent Screen Wallpaper cannot be set.", shadowOf(dialog).getMessage());
		assertFalse(s.isFinishing());
		dialog.dismiss();
		ShadowLooper.idleMainLooper();
		assertTrue(s.isFinishing());
	}

	@Test
	public void scrollComesFromTheIntentSurvivesRecreationAndFollowsNewIntents() {
		ActivityController<TransparentLiveSettingsActivity> c = open(100);
		assertEquals(View.VISIBLE, c.get().wallpapersTabsView.getVisibility());
		// The scroll comes from the intent. After recreate the user's scroll of 150 is kept, and a
		// new intent's EXTRA_SCROLL of 60 replaces it.
		assertEquals(100, c.get().wallpapersTabsView.getScroll());

		c.get().wallpapersTabsView.scrollTo(150, 0);
		c.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(150, c.get().wallpapersTabsView.getScroll());

		c.newIntent(new Intent().putExtra(LiveSettingsActivity.EXTRA_SCROLL, 60));
		ShadowLooper.idleMainLooper();
		assertEquals(60, c.get().wallpapersTabsView.getScroll());
	}

	@Test
	public void whatsNewIsShownOncePerVersion() {
		open(null);
		AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What's new", shadowOf(whatsNew).getTitle());
		assertEquals("\u2022 Improved layout design to match Lollipop guidelines;", shadowOf(whatsNew).getMessage());
		open(null);
		// The second open finds this version's what's-new already shown, so only one dialog was
		// shown in all.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}

/*
 * Drives the app's two entry points under Robolectric and prints what each shows rather than
 * asserting. Before each run the camera permission is granted and a back camera is added. The
 * launcher run goes from the picker to the settings screen to the preferences screen, feeding the
 * settings screen's surface callbacks by hand. The wallpaper run shows the camera wallpaper,
 * delivers one frame, waits for it to be drawn, then hides the wallpaper. Private fields are read
 * by name, so renaming them breaks this class.
 */
package com.calnotro.wallpapers.transparent;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvelin.appsupport.graphics.Size;
import com.solvelin.wallpaper.LivePickerActivity;
import com.solvelin.wallpaper.LivePreferanceActivity;
import com.solvelin.wallpaper.LiveWallpaperService;
import com.solvelin.wallpaper.TestCamera;
import com.solvelin.wallpaper.gl.VideoTextureSurfaceRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start, not a test: does the host's part (launcher, window surfaces, camera device, wallpaper
 * system) for each entry point and prints what the app shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	Application app = RuntimeEnvironment.getApplication();

	static void print(String s) {
		System.out.println(">>> " + s);
	}

	@Before
	public void host() {
		// Robolectric keeps Log output in memory; streaming it to standard output puts the app's
		// own log lines among the printed ones.
		ShadowLog.stream = System.out;
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		TestCamera.addBackCamera(app);
	}

	@Test
	public void launcher() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the picker through create, start and resume. The picker is expected to
		// start the settings screen and finish, which the next line reads back.
		LivePickerActivity picker = Robolectric.buildActivity(LivePickerActivity.class, launch).setup().get();
		Intent next = shadowOf(picker).getNextStartedActivity();
		print("launcher started " + next.getComponent().getClassName() + ", picker finishing: " + picker.isFinishing());

		ActivityController<TransparentLiveSettingsActivity> controller = Robolectric.buildActivity(TransparentLiveSettingsActivity.class, next).setup();
		TransparentLiveSettingsActivity settings = controller.get();
		SurfaceView preview = (SurfaceView) ((ViewGroup) settings.findViewById(R.id.rootLayout)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake holder never creates a surface itself, so each registered callback is told of a
		// created surface and then a 1080x1920 change. Work that waits for the surface, such as
		// the camera preview and the toolbar menu, happens only after this.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		}
		// Runs work that the surface callbacks posted to the main looper before the views are
		// read.
		ShadowLooper.idleMainLooper();

		Toolbar toolbar = settings.findViewById(R.id.menuToolbar);
		print("settings screen title: \"" + toolbar.getTitle() + "\"");
		// The tiles are the children of the tabs view's first child, each a TextView holding a
		// wallpaper's label.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.wallpapersTabsView)).getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tiles.getChildCount(); i++)
			sb.append(i > 0 ? ", " : "").append(((TextView) tiles.getChildAt(i)).getText());
		print("wallpaper strip: " + sb);
		Menu menu = toolbar.getMenu();
		for (int i = 0; i < menu.size(); i++)
			print("menu item: " + menu.getItem(i).getTitle());

		// The last menu item opens the preferences screen. Its intent is taken from the settings
		// activity, and the settings screen is paused and stopped as when another activity covers
		// it.
		menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
		Intent prefsIntent = shadowOf(settings).getNextStartedActivity();
		controller.pause().stop();
		LivePreferanceActivity prefs = Robolectric.buildActivity(LivePreferanceActivity.class, prefsIntent).setup().get();
		// The preference fragment is the one the preferences activity adds, so index 0 finds it.
		PreferenceScreen screen = ((PreferenceFragment) prefs.getSupportFragmentManager().getFragments().get(0)).getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			print("preference: " + screen.getPreference(i).getTitle());
	}

	@Test
	public void liveWallpaper() throws Exception {
		LiveWallpaperService.LiveEngine engine = TestCamera.showWallpaper();

		// The engine holds the camera renderer, which in turn holds the chosen preview size, the
		// camera and the GL renderer; all of them are private and read by name.
		Object renderer = getField(engine, "renderer");
		Size size = getField(renderer, "mPreviewSize");
		print("camera opened: " + getField(renderer, "mCamera") + ", preview size " + size.width + "x" + size.height);
		VideoTextureSurfaceRenderer gl = getField(renderer, "renderer");
		print("renderer built: " + gl.getClass().getSimpleName() + " with " + getField(gl, "effectsParams"));
		TestCamera.deliverFrame(gl.getSurfaceTexture());
		// Drawing runs on the renderer's own thread, so this polls frameId every 10 ms for at most
		// 500 tries, about 5 seconds. It prints whatever count was reached instead of failing.
		for (int i = 0; i < 500 && (int) getField(gl, "frameId") == 0; i++)
			Thread.sleep(10);
		print("frames drawn: " + getField(gl, "frameId"));

		engine.onVisibilityChanged(false);
		// Hiding the wallpaper is expected to leave mCamera null and end the render thread.
		print("hidden: camera " + (getField(renderer, "mCamera") == null ? "released" : "still open") + ", render thread alive: " + ((Thread) getField(gl, "thread")).isAlive());
	}
}

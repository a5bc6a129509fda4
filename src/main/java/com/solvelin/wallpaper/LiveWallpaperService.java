/*
 * Runs the live wallpaper for the system: each engine forwards its lifecycle, visibility, surface
 * and offset callbacks to an EngineRenderer supplied by the subclass through getEngineBase. This
 * is the same renderer type the settings preview drives. onCreate installs a process-wide
 * uncaught-exception handler that reports through analytics and then passes the error on to the
 * previously installed handler. Each newly created engine is stored both in the engine field and
 * in the static lastVisibleEngine weak reference.
 */
package com.solvelin.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.solvelin.wallpaper.engine.EngineRenderer;
import com.solvelin.wallpaper.utils.ErrorDescriptor;
import com.zalvotec.analytics.A;
import com.zalvotec.debug.D;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The engine of the wallpaper is created from the system by this service.
 */
public
abstract class LiveWallpaperService extends WallpaperService {

	public final static String SHARED_PREFS_NAME = "LiveWallpaperSettings";

	/**
	 * Replaced in every LiveEngine constructor, not on visibility changes. Being weak, it does not
	 * keep a discarded engine alive.
	 */
	public static WeakReference<LiveEngine> lastVisibleEngine;
	public static String lastVideoSize;

	public LiveWallpaperService() {
		D.w("this=" + this);
	}

	@Override
	public void onCreate() {
		D.w("this=" + this);
		super.onCreate();
		A.contextStart(this, true, true);

		// report uncaught exceptions, then pass them on to the previous handler
		final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Chains to the handler that was installed before, so the usual crash behaviour still
		// follows the report.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					// A failure while reporting is caught, so the previous handler is still
					// called.
					handleProcessError(ex, "UNCAUGHT");
				} catch (Throwable t) {
					t.printStackTrace();
				}
				if (mDefaultHandler != null)
					mDefaultHandler.uncaughtException(thread, ex);
			}
		});
	}

	/**
	 * Returns the engine base of the current wallpaper.
	 */
	protected abstract EngineRenderer getEngineBase();

	@Override
	public Engine onCreateEngine() {
		D.w("this=" + this);
		D.w("engine=" + engine);
		// Each call builds a new engine around the renderer returned by getEngineBase and
		// overwrites the previously stored engine.
		engine = new LiveEngine(this, getEngineBase());
		return engine;
	}

	public LiveEngine engine; // save the engine that was created recently


	/**
	 * The engine of the wallpaper
	 */
	public class LiveEngine extends Engine {
		EngineRenderer renderer;

		public LiveEngine(Context context, EngineRenderer renderer) {
			super();
			D.w();
			this.renderer = renderer;
			lastVisibleEngine = new WeakReference<LiveEngine>(this);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			D.w();
			super.onCreate(surfaceHolder);
			renderer.onCreate(surfaceHolder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			D.w("visible=" + visible);
			super.onVisibilityChanged(visible);
			renderer.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			D.w();
			super.onSurfaceCreated(holder);
			renderer.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			D.w();
			renderer.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			D.w();
			super.onSurfaceDestroyed(holder);
			renderer.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Passes the home-screen page offsets through unchanged so the renderer can shift the
			// scene as pages scroll.
			renderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
	}


	/////////////////////////
	// Error reporting
	/////////////////////////
	protected void handleProcessError(Throwable e) {
		handleProcessError(e, null);
	}
	protected void handleProcessError(final Throwable e, String extra) {
		// The text includes the extra label, such as "UNCAUGHT", when one is given.
		String s = getExceptionInfo(e, extra, true);
		// English locale and an explicit time zone make the stamp format the same on every device,
		// for example "2000-01-01 12:00:00 +0000" in form.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH).format(new Date());
		// Shown as an "exception" screen suffix as well as sent as a non-fatal exception report.
		A.updateScreenSuffix("exception", "   [error] " + s + " @" + date);
		A.sendException(s, false);
	}
	protected String getExceptionInfo(Throwable e, String extra, boolean top) {
		StringBuilder sb = new StringBuilder();
		String info;
		try {
			// The extra label, such as "UNCAUGHT", ends the description.
			info = ErrorDescriptor.getExceptionInfo(e, extra);
		} catch (Throwable e2) {
			// If describing the error fails, the result is a short "##"-prefixed description of
			// that secondary failure instead.
			ErrorDescriptor.appendShortError(sb, "##", e2);
			info = sb.toString();
		}
		return info;
	}
}

package com.solvelin.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.solvelin.wallpaper.camera.CameraLiveWallpaperService;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

/** The host for tests and the start: a back camera and the frames it sends, the wallpaper system. */
public class TestCamera {

	/** The internal format a camera lists its JPEG sizes under. */
	static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

	/** Preview sizes of the back camera, in the order the camera lists them. */
	public static final Size[] PREVIEW_SIZES = {new Size(1280, 720), new Size(1920, 1080), new Size(176, 144), new Size(144, 176), new Size(640, 480)};

	/** Adds back camera "0" with PREVIEW_SIZES as its SurfaceTexture and JPEG output sizes. */
	public static void addBackCamera(Context context) {
		StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
		for(Size size : PREVIEW_SIZES) map.addOutputSize(size).addOutputSize(HAL_PIXEL_FORMAT_BLOB, size);
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		ShadowCameraCharacteristics shadow = shadowOf(characteristics);
		shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
		shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
		shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", characteristics);
	}

	/** Sends one frame to the texture as the camera does, then runs the main looper that delivers it. */
	public static void deliverFrame(SurfaceTexture texture) {
		// the render thread hands out the texture just before it listens to it; a frame before that is lost
		for(long end = System.currentTimeMillis() + 5000; ReflectionHelpers.getField(texture, "mOnFrameAvailableHandler") == null && System.currentTimeMillis() < end; ) Thread.yield();
		ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
				ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
		ShadowLooper.idleMainLooper();
	}

	/** As the system does: the service is created, makes an engine, which gets a 1080x1920 surface and is shown. */
	public static LiveWallpaperService.LiveEngine showWallpaper() {
		LiveWallpaperService.LiveEngine engine = (LiveWallpaperService.LiveEngine) Robolectric.buildService(CameraLiveWallpaperService.class).create().get().onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		holder.getSurfaceFrame().set(0, 0, 1080, 1920);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper();
		return engine;
	}
}

/*
 * Runs the camera wallpaper end to end with TestCamera's fake back camera. The camera renderer
 * picks a preview size and opens a capture session onto the GL renderer's SurfaceTexture. It
 * rebuilds the GL renderer when the effect preset changes, and frees the camera and render thread
 * when the surface is lost or the wallpaper is hidden. A counting GLES20 shadow checks that the
 * blur passes delete every program and texture they create. Private state is read by field name,
 * so renames must be mirrored here.
 */
package com.solvelin.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.view.Surface;

import com.solvelin.appsupport.graphics.Size;
import com.solvelin.wallpaper.camera.camera.Android1CameraSupport;
import com.solvelin.wallpaper.camera.camera.CameraSupport;
import com.solvelin.wallpaper.camera.engine.CameraEngineRenderer;
import com.solvelin.wallpaper.gl.BlurredVideoTextureSurfaceRenderer;
import com.solvelin.wallpaper.gl.EffectsShaderProgram;
import com.solvelin.wallpaper.gl.VideoTextureSurfaceRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	Context context = RuntimeEnvironment.getApplication();

	/** A GPU that counts the shader programs and textures alive. */
	@Implements(GLES20.class)
	public static class ShadowCountingGLES20 extends ShadowGLES20 {
		/**
		 * Static because shadow methods are static, so each test that reads them sets both to zero
		 * first. Deletes only decrement, so a count left above zero means something was created
		 * and never deleted.
		 */
		static final AtomicInteger programs = new AtomicInteger(), textures = new AtomicInteger();

		@Implementation
		protected static int glCreateProgram() { programs.incrementAndGet(); return ShadowGLES20.glCreateProgram(); }

		@Implementation
		protected static void glDeleteProgram(int program) { programs.decrementAndGet(); }

		@Implementation
		protected static void glGenTextures(int n, int[] ids, int offset) { textures.addAndGet(n); ShadowGLES20.glGenTextures(n, ids, offset); }

		@Implementation
		protected static void glDeleteTextures(int n, int[] ids, int offset) { textures.addAndGet(-n); }
	}

	static void awaitFrameDrawn(VideoTextureSurfaceRenderer renderer) throws InterruptedException {
		// Frames are drawn on the renderer's thread, so this polls up to 500 times at 10 ms, about
		// 5 seconds, then asserts that at least one frame was drawn.
		for(int i = 0; i < 500 && (int) getField(renderer, "frameId") == 0; i++) Thread.sleep(10);
		assertTrue((int) getField(renderer, "frameId") > 0);
	}

	@Test
	public void cameraWallpaperDrawsTheCameraAndFollowsSettingsAndVisibility() throws Exception {
		TestCamera.addBackCamera(context);
		LiveWallpaperService.LiveEngine engine = TestCamera.showWallpaper();
		CameraEngineRenderer cameraRenderer = (CameraEngineRenderer) engine.renderer;
		// Without blur, a preview 1920 pixels wide is chosen.
		assertEquals(1920, ((Size) getField(cameraRenderer, "mPreviewSize")).width);
		Object camera = getField(cameraRenderer, "mCamera");
		VideoTextureSurfaceRenderer renderer = getField(cameraRenderer, "renderer");
		// The camera's preview Surface must wrap the renderer's SurfaceTexture, or camera frames
		// would not reach the texture being drawn.
		assertSame(renderer.getSurfaceTexture(), shadowOf((Surface) getField(camera, "previewSurface")).getSurfaceTexture());
		assertNotNull(getField(camera, "session"));

		TestCamera.deliverFrame(renderer.getSurfaceTexture());
		awaitFrameDrawn(renderer);

		// commit() writes synchronously. The next lines expect the preference change to have
		// already replaced the renderer, ended the old one's thread and passed preset 2 into the
		// new one.
		context.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, 0).edit().putString("effects_preset", "2").commit();
		VideoTextureSurfaceRenderer rebuilt = getField(cameraRenderer, "renderer");
		assertNotSame(renderer, rebuilt);
		assertFalse(((Thread) getField(renderer, "thread")).isAlive());
		assertEquals(2, ((EffectsShaderProgram.EffectsParams) getField(rebuilt, "effectsParams")).presetNum);
		// the camera now feeds the rebuilt renderer
		assertSame(rebuilt.getSurfaceTexture(), shadowOf((Surface) getField(camera, "previewSurface")).getSurfaceTexture());

		// the surface destroyed and created again on the same holder reopens the camera
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// Destroying the surface releases the camera at once. Creating it again opens a new
		// camera, whose session is checked only after the main looper runs the posted work.
		assertNull(getField(cameraRenderer, "mCamera"));
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		ShadowLooper.idleMainLooper();
		camera = getField(cameraRenderer, "mCamera");
		assertNotNull(getField(camera, "session"));
		rebuilt = getField(cameraRenderer, "renderer");

		engine.onVisibilityChanged(false);
		assertFalse(((Thread) getField(rebuilt, "thread")).isAlive());
		assertNull(getField(cameraRenderer, "mCamera"));
		// The fake camera's shadow records closed, showing the device itself was closed and not
		// only dropped.
		assertTrue((boolean) getField(Shadow.extract(getField(camera, "camera")), "closed"));
	}

	@Test
	@Config(shadows = ShadowCountingGLES20.class)
	public void blurTakesTheSmallestLandscapePreviewAndDrawsThroughTheBlurPasses() throws Exception {
		// The counters are static and keep their values across tests, so they are cleared before
		// this one.
		ShadowCountingGLES20.programs.set(0);
		ShadowCountingGLES20.textures.set(0);
		context.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, 0).edit().putBoolean("effects_blur", true).commit();
		TestCamera.addBackCamera(context);
		LiveWallpaperService.LiveEngine engine = TestCamera.showWallpaper();
		CameraEngineRenderer cameraRenderer = (CameraEngineRenderer) engine.renderer;
		Size size = getField(cameraRenderer, "mPreviewSize");
		// With blur on, the smallest preview that is wider than tall, 176x144, is chosen.
		assertEquals(176 + "x" + 144, size.width + "x" + size.height);
		BlurredVideoTextureSurfaceRenderer renderer = getField(cameraRenderer, "renderer");
		TestCamera.deliverFrame(renderer.getSurfaceTexture());
		awaitFrameDrawn(renderer);
		// Destroying the surface makes the renderer delete its own program and textures, so the
		// counts are read after it.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// each frame's passes delete what they made, and the renderer the rest
		assertEquals(0, ShadowCountingGLES20.programs.get());
		assertEquals(0, ShadowCountingGLES20.textures.get());
	}

	@Test
	public void aFrameBeforeAnyEffectsSettingsIsDrawn() throws Exception {
		// Built directly with a bare Object, a 1x1 size and no effects preference written, to show
		// that a frame is drawn before any settings exist. stop(true) then ends its thread.
		VideoTextureSurfaceRenderer renderer = new VideoTextureSurfaceRenderer(context, new Object(), 1, 1);
		TestCamera.deliverFrame(renderer.getSurfaceTexture());
		awaitFrameDrawn(renderer);
		renderer.stop(true);
	}

	@Test
	public void legacyCameraRestartsThePreviewAfterAPicture() {
		Android1CameraSupport camera = new Android1CameraSupport();
		final List<byte[]> pictures = new ArrayList<>();
		CameraSupport.OnPictureTakenListener listener = new CameraSupport.OnPictureTakenListener() {
			public void onPictureTaken(byte[] data) { pictures.add(data); }
		};
		// Two takePicture calls deliver one picture here, and the legacy camera must be previewing
		// again afterwards.
		camera.takePicture(listener);
		camera.takePicture(listener);
		assertEquals(1, pictures.size());
		assertTrue(shadowOf((Camera) getField(camera, "mCamera")).isPreviewing());
	}
}

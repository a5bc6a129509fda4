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
import android.view.Surface;

import com.solvelin.appsupport.graphics.Size;
import com.solvelin.wallpaper.camera.engine.CameraEngineRenderer;
import com.solvelin.wallpaper.gl.BlurredVideoTextureSurfaceRenderer;
import com.solvelin.wallpaper.gl.EffectsShaderProgram;
import com.solvelin.wallpaper.gl.VideoTextureSurfaceRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	Context context = RuntimeEnvironment.getApplication();

	static void awaitFrameDrawn(VideoTextureSurfaceRenderer renderer) throws InterruptedException {
		for(int i = 0; i < 500 && (int) getField(renderer, "frameId") == 0; i++) Thread.sleep(10);
		assertTrue((int) getField(renderer, "frameId") > 0);
	}

	@Test
	public void cameraWallpaperDrawsTheCameraAndFollowsSettingsAndVisibility() throws Exception {
		TestCamera.addBackCamera(context);
		LiveWallpaperService.LiveEngine engine = TestCamera.showWallpaper();
		CameraEngineRenderer cameraRenderer = (CameraEngineRenderer) engine.renderer;
		assertEquals(1920, ((Size) getField(cameraRenderer, "mPreviewSize")).width);
		Object camera = getField(cameraRenderer, "mCamera");
		VideoTextureSurfaceRenderer renderer = getField(cameraRenderer, "renderer");
		assertSame(renderer.getSurfaceTexture(), shadowOf((Surface) getField(camera, "previewSurface")).getSurfaceTexture());
		assertNotNull(getField(camera, "session"));

		TestCamera.deliverFrame(renderer.getSurfaceTexture());
		awaitFrameDrawn(renderer);

		context.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, 0).edit().putString("effects_preset", "2").commit();
		VideoTextureSurfaceRenderer rebuilt = getField(cameraRenderer, "renderer");
		assertNotSame(renderer, rebuilt);
		assertFalse(((Thread) getField(renderer, "thread")).isAlive());
		assertEquals(2, ((EffectsShaderProgram.EffectsParams) getField(rebuilt, "effectsParams")).presetNum);

		engine.onVisibilityChanged(false);
		assertFalse(((Thread) getField(rebuilt, "thread")).isAlive());
		assertNull(getField(cameraRenderer, "mCamera"));
		assertTrue((boolean) getField(Shadow.extract(getField(camera, "camera")), "closed"));
	}

	@Test
	public void blurTakesTheSmallestLandscapePreviewAndDrawsThroughTheBlurPasses() throws Exception {
		context.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, 0).edit().putBoolean("effects_blur", true).commit();
		TestCamera.addBackCamera(context);
		LiveWallpaperService.LiveEngine engine = TestCamera.showWallpaper();
		CameraEngineRenderer cameraRenderer = (CameraEngineRenderer) engine.renderer;
		Size size = getField(cameraRenderer, "mPreviewSize");
		assertEquals(176 + "x" + 144, size.width + "x" + size.height);
		BlurredVideoTextureSurfaceRenderer renderer = getField(cameraRenderer, "renderer");
		TestCamera.deliverFrame(renderer.getSurfaceTexture());
		awaitFrameDrawn(renderer);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
	}
}

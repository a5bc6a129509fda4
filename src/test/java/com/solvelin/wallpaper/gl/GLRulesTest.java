package com.solvelin.wallpaper.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLException;

import com.solvelin.wallpaper.gl.shapes.GLTexture2D;
import com.solvelin.wallpaper.xgl.XEGL;
import com.solvelin.wallpaper.xgl.XGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import javax.microedition.khronos.egl.EGL10;

@RunWith(RobolectricTestRunner.class)
public class GLRulesTest {

	/**
	 * A GPU that reports a pending error once, fails every shader compile, with a log, and takes
	 * only a nearest or linear magnification filter.
	 */
	@Implements(GLES20.class)
	public static class ShadowFailingGLES20 extends ShadowGLES20 {
		/**
		 * Pending error, set by a test or by glTexParameteri and cleared by the first glGetError
		 * that reads it.
		 */
		static int error;

		@Implementation
		protected static int glGetError() { int e = error; error = 0; return e; }

		@Implementation
		protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) { params[offset] = 0; }

		@Implementation
		protected static String glGetShaderInfoLog(int shader) { return "ERROR: 0:2: 'x' : undeclared identifier\n"; }

		@Implementation
		protected static void glTexParameteri(int target, int pname, int param) {
			// Any other magnification filter, such as a mipmap one, leaves GL_INVALID_ENUM pending
			// for the next check.
			if(pname == GLES20.GL_TEXTURE_MAG_FILTER && param != GLES20.GL_NEAREST && param != GLES20.GL_LINEAR) error = GLES20.GL_INVALID_ENUM;
		}
	}

	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LiveWallpaperSettings", 0);

	@Test
	public void effectsParamsMapTheSettings() {
		assertTrue(VideoTextureSurfaceRenderer.getEffectsParams(prefs).isIdentity());
		// within 2 of the middle 100 a slider snaps to it
		prefs.edit().putInt("effects_brightness", 98).commit();
		assertTrue(VideoTextureSurfaceRenderer.getEffectsParams(prefs).isIdentity());

		// Worked mapping: brightness 200 gives 0.5, contrast 0 gives -0.3 and saturation 50 gives
		// 0.125, with the preset string parsed to 3.
		prefs.edit().putString("effects_preset", "3").putInt("effects_brightness", 200).putInt("effects_contrast", 0)
				.putInt("effects_saturation", 50).putBoolean("effects_timeofday", true).commit();
		EffectsShaderProgram.EffectsParams p = VideoTextureSurfaceRenderer.getEffectsParams(prefs);
		assertEquals("{EffectsParams presetNum=3, brightness=0.5, contrast=-0.3, saturation=0.125, timeofday=true}", p.toString());
	}

	@Test
	public void interpBlendsKeyframesAcrossMidnight() {
		// A plain Object is passed as the surface, and the renderer is stopped at once; only
		// interp is then called.
		VideoTextureSurfaceRenderer renderer = new VideoTextureSurfaceRenderer(RuntimeEnvironment.getApplication(), new Object(), 1, 1);
		renderer.stop(true);
		// Keys at 0.25 and 0.75 wrap at 1. At 0.9 the blend runs from 1 at 0.75 toward 0 at 1.25,
		// which is 0.15/0.5 = 0.3 of the way, giving 0.7. At 0.1 it runs from 1 at -0.25, which is
		// 0.35/0.5 = 0.7 of the way, giving 0.3.
		float[] ts = {0.25f, 0.75f}, ys = {0, 1};
		assertEquals(0.5f, renderer.interp(ts, ys, 0.5f), 1e-6);
		assertEquals(0.7f, renderer.interp(ts, ys, 0.9f), 1e-6);
		assertEquals(0.3f, renderer.interp(ts, ys, 0.1f), 1e-6);
	}

	@Test
	public void effectsDefinesNameThePresetAndOnlyTheChangedEffects() {
		assertTrue(EffectsShaderProgram.loadFragmentShaderSource(null).startsWith("#define EFFECTS_PRESET_NUM 0\n#extension"));

		EffectsShaderProgram.EffectsParams p = new EffectsShaderProgram.EffectsParams();
		p.presetNum = 2;
		p.saturation = 0.5f;
		p.blur = true;
		String source = EffectsShaderProgram.loadFragmentShaderSource(p);
		// Defines follow the order preset, saturation, blur; the untouched brightness gets none.
		assertTrue(source.startsWith("#define EFFECTS_PRESET_NUM 2\n#define EFFECTS_SATURATION_ON\n#define EFFECTS_BLUR_ON\n#extension"));
		assertFalse(source.contains("#define EFFECTS_BRIGHTNESS_ON"));
	}

	@Test
	@Config(shadows = ShadowFailingGLES20.class)
	public void errorChecksNameTheFailingCall() {
		// The error is already pending before the call, so XGL's check after glUseProgram reports
		// it with the argument named.
		ShadowFailingGLES20.error = GLES20.GL_INVALID_OPERATION;
		try {
			XGL.glUseProgram(7);
			fail();
		} catch(GLException e) {
			assertEquals("GL_INVALID_OPERATION on glUseProgram(program: 7)", e.getMessage());
		}
		try {
			XEGL.eglMakeCurrent(EGL10.EGL_NO_DISPLAY, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			fail();
		} catch(GLException e) {
			assertEquals("EGL_BAD_DISPLAY on eglMakeCurrent(display: EGL_NO_DISPLAY, draw: EGL_NO_SURFACE, read: EGL_NO_SURFACE, context: EGL_NO_CONTEXT)", e.getMessage());
		}
		// a mipmapped texture raises no error
		new GLTexture2D(4, 4, true, false).delete();
		new GLTexture2D(4, 4, true, true).delete();
	}

	@Test
	@Config(shadows = ShadowFailingGLES20.class)
	public void shaderThatDoesNotCompileThrowsWithTheLog() {
		try {
			new ShaderProgram("void main() {}", "void main() { x; }");
			fail();
		} catch(RuntimeException e) {
			// The shadow's compile status of 0 makes ShaderProgram throw, with the shader handle
			// in hex and the info log verbatim.
			assertEquals("Error while compiling shader (0x0): ERROR: 0:2: 'x' : undeclared identifier\n", e.getMessage());
		}
	}
}

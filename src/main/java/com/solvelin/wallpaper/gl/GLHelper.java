/*
 * Static OpenGL helpers: byte sizes of primitive types, the external OES texture target, draining
 * the GL error queue into the log, and logging 4x4 matrices and 4-vectors.
 */
package com.solvelin.wallpaper.gl;

import android.opengl.GLES20;
import android.util.Log;

import com.solvelin.wallpaper.xgl.XGL;
import com.solvelin.wallpaper.xgl.XGLH;
import com.zalvotec.debug.D;

import java.util.Locale;

public class GLHelper {

	/**
	 * Sizes are derived from bit widths: a short is 16/8 = 2 bytes, and an int and a float are
	 * each 32/8 = 4 bytes.
	 */
	public static final int SIZEOF_SHORT = Short.SIZE / Byte.SIZE,
			SIZEOF_INT = Integer.SIZE / Byte.SIZE,
			SIZEOF_FLOAT = Float.SIZE / Byte.SIZE;
	public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;


	public static void checkGlError(String op) {
		// glGetError returns one flag per call, so it is read until it returns GL_NO_ERROR to drain every
		// pending error.
		for(int error; (error = XGL.glGetError()) != GLES20.GL_NO_ERROR; )
			Log.e("SurfaceTest", op + ": glError " + XGLH.getGLEnumName(error));
	}


	/**
	 * The matrix is read as column-major, so each printed row takes every fourth element; the
	 * second row is m[1], m[5], m[9] and m[13].
	 */
	public static void printM4x4(float[] m) {
		for(int ri = 0; ri < 4; ri++) {
			D.e(String.format(Locale.ENGLISH, "    [ %8.4f,%8.4f,%8.4f,%8.4f ]", m[ri + 0], m[ri + 4], m[ri + 8], m[ri + 12]));
		}
	}


	public static void printV4(float[] v) {
		D.e(String.format(Locale.ENGLISH, "    [ %8.4f,%8.4f,%8.4f,%8.4f ]", v[0], v[1], v[2], v[3]));
	}
}

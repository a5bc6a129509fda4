/*
 * Wraps the android.opengl.GLUtils texture uploads so each call is followed by XGLH.post, which
 * drains glGetError and throws a GLException whose message names the call and its arguments.
 * Bitmaps in that message are described through XGLH.argbmp, which samples diagonal pixels.
 */
package com.solvelin.wallpaper.xgl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

public class XGLUtils {

	/**
	 * The message string, including the bitmap sample, is built on every call before post checks
	 * for errors, so its cost is paid even when no error is pending.
	 */
	public static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int border) {
		GLUtils.texImage2D(target, level, internalformat, bitmap, border);
		XGLH.post("GLUtils.texImage2D(" + target + ", " + level + ", " + internalformat + ", " + XGLH.argbmp(bitmap) + ", " + border + ")");
	}

	public static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int type, int border) {
		GLUtils.texImage2D(target, level, internalformat, bitmap, type, border);
		XGLH.post("GLUtils.texImage2D(" + target + ", " + level + ", " + internalformat + ", " + XGLH.argbmp(bitmap) + ", " + type + ", " + border + ")");
	}

	/**
	 * Only this overload prints the target by its GLES20 name through arge, e.g. GL_TEXTURE_2D;
	 * the others print raw ints.
	 */
	public static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		GLUtils.texImage2D(target, level, bitmap, border);
		XGLH.post("GLUtils.texImage2D(target: " + XGLH.arge(target) + ", level: " + level + ", bitmap: " + XGLH.argbmp(bitmap) + ", border: " + border + ")");
	}

	public static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {
		GLUtils.texSubImage2D(target, level, xoffset, yoffset, bitmap);
		XGLH.post("GLUtils.texSubImage2D(" + target + ", " + level + ", " + xoffset + ", " + yoffset + ", " + XGLH.argbmp(bitmap) + ")");
	}

	public static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap, int format, int type) {
		GLUtils.texSubImage2D(target, level, xoffset, yoffset, bitmap, format, type);
		XGLH.post("GLUtils.texSubImage2D(" + target + ", " + level + ", " + xoffset + ", " + yoffset + ", " + XGLH.argbmp(bitmap) + ", " + format + ", " + type + ")");
	}

}

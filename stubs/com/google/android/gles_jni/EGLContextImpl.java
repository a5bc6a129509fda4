package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Part of the EGL stand-in (see EGLImpl): replaces android-all's EGLContextImpl, which makes a
 * GLImpl whose natives throw outside Robolectric's sandbox; EGL10's own EGL_NO_CONTEXT is one.
 */
public class EGLContextImpl extends EGLContext {

	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return null;
	}
}

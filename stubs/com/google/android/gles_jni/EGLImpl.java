package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * GPU/EGL driver stand-in: on the class path ahead of android-all it replaces its EGLImpl, the EGL10
 * that EGLContext.getEGL() returns, for the tests and the start. Robolectric has no shadow for it, and
 * none could apply: Robolectric never loads javax.* into its sandbox, so EGLContext and the EGLImpl
 * it creates come from the plain class path, uninstrumented, where EGLImpl's natives only throw
 * UnsatisfiedLinkError. This one answers as a working driver: one display, config and context, a
 * window surface on any native window, swaps; EGL_NO_DISPLAY gives EGL_BAD_DISPLAY. Being outside
 * the sandbox, it uses only javax types and the handle classes of this package.
 */
public class EGLImpl implements EGL10 {

	static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
	static final EGLConfig CONFIG = new EGLConfigImpl(1);
	static final EGLContext CONTEXT = new EGLContextImpl(1);
	static final EGLSurface SURFACE = new EGLSurfaceImpl(1);

	int error = EGL_SUCCESS;

	/** Like the driver: a call on no display fails with EGL_BAD_DISPLAY, read by eglGetError. */
	boolean ok(EGLDisplay display) {
		if(display == EGL_NO_DISPLAY) error = EGL_BAD_DISPLAY;
		return display != EGL_NO_DISPLAY;
	}

	public int eglGetError() { int e = error; error = EGL_SUCCESS; return e; }
	public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) { return ok(display); }
	public boolean eglTerminate(EGLDisplay display) { return ok(display); }
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		if(configs != null && size > 0) configs[0] = CONFIG;
		if(num != null) num[0] = 1;
		return ok(display);
	}
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] num) { return eglChooseConfig(display, null, configs, size, num); }
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return ok(display); }
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return ok(display) ? CONTEXT : EGL_NO_CONTEXT; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) { return ok(display) ? SURFACE : EGL_NO_SURFACE; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return ok(display) ? SURFACE : EGL_NO_SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribs) { return ok(display) ? SURFACE : EGL_NO_SURFACE; }
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return ok(display); }
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return ok(display); }
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) { return ok(display); }
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return ok(display); }
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return ok(display); }
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return ok(display); }
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return ok(display); }
	public String eglQueryString(EGLDisplay display, int name) { return ok(display) ? "" : null; }
	public EGLContext eglGetCurrentContext() { return CONTEXT; }
	public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
	public EGLSurface eglGetCurrentSurface(int readdraw) { return SURFACE; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}

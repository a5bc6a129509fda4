package com.solvelin.wallpaper.gl;

import android.content.Context;
import android.opengl.EGL14;

import com.solvelin.wallpaper.xgl.XEGL;
import com.zalvotec.debug.D;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Renders on its own thread into an EGL window surface made on the given surface (a
 * SurfaceHolder, Surface or SurfaceTexture). The GL components live on that thread only.
 */
public abstract class TextureSurfaceRenderer implements Runnable {

	/** Each loop takes at least this long, a frame at 60 fps. */
	protected static final int FRAME_MS = 16;

	protected Context context;
	protected int width, height;
	protected final Object surface;
	protected volatile boolean running = true;
	protected final Thread thread;
	protected EGLDisplay eglDisplay;
	protected EGLContext eglContext;
	protected EGLSurface eglSurface;


	public TextureSurfaceRenderer(Context context, Object surface, int width, int height) {
		this.context = context;
		this.surface = surface;
		this.width = width;
		this.height = height;
		thread = new Thread(this, "TextureSurfaceRenderer");
		thread.start();
	}


	@Override
	public void run() {
		initGL();
		initGLComponents();
		try {
			// A frame that draws nothing is not swapped; each loop is padded to FRAME_MS.
			while(running) {
				long start = System.currentTimeMillis();
				if(draw()) XEGL.EGL.eglSwapBuffers(eglDisplay, eglSurface);
				long wait = FRAME_MS - (System.currentTimeMillis() - start);
				if(wait > 0) Thread.sleep(wait);
			}
		} catch(InterruptedException e) {
			D.w("interrupted");
		} finally {
			deinitGLComponents();
			deinitGL();
		}
	}


	/**
	 * Ends the render thread; with wait the caller blocks until the GL components and EGL are
	 * released.
	 */
	public void stop(boolean wait) {
		running = false;
		if(wait) {
			try {
				thread.join();
			} catch(InterruptedException e) {
				D.w("interrupted");
			}
		}
	}


	protected void initGL() {
		eglDisplay = XEGL.getDefaultDisplay();
		XEGL.EGL.eglInitialize(eglDisplay, new int[2]);

		EGLConfig[] configs = new EGLConfig[1];
		int[] configAttribs = {EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_NONE};
		XEGL.EGL.eglChooseConfig(eglDisplay, configAttribs, configs, 1, new int[1]);

		eglContext = XEGL.eglCreateContext(eglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
		eglSurface = XEGL.EGL.eglCreateWindowSurface(eglDisplay, configs[0], surface, null);
		XEGL.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
	}


	protected void deinitGL() {
		XEGL.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		XEGL.eglDestroySurface(eglDisplay, eglSurface);
		XEGL.eglDestroyContext(eglDisplay, eglContext);
		XEGL.EGL.eglTerminate(eglDisplay);
	}


	/** Runs on the render thread once its EGL context is current. */
	protected abstract void initGLComponents();

	/** Runs on the render thread after the loop ends, while the context is still current. */
	protected abstract void deinitGLComponents();

	/** Returns true when a frame was drawn and must be swapped. */
	protected abstract boolean draw();
}

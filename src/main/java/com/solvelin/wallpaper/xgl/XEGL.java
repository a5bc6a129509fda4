/*
 * Wraps EGL10 calls so each is followed by an error check: the wrapper makes the real call through
 * the shared EGL instance, then passes a readable description of the call to XEGLH.post, which
 * throws GLException if EGL reports an error, so the result is returned only when none is pending.
 * Handles are shown by XEGLH.argo, pbuffer attributes by XEGLH.argea.
 */
package com.solvelin.wallpaper.xgl;

import android.support.annotation.NonNull;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class XEGL {

    /**
     * Fetched once at class load and shared by every wrapper and by XEGLH's error polling.
     */
    @NonNull public static final EGL10 EGL = (EGL10) EGLContext.getEGL();


    @NonNull public static EGLDisplay getDefaultDisplay() {
        // Unlike the other wrappers, this call is not followed by an error check.
        return EGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    }

    @NonNull public static EGLContext eglCreateContext(@NonNull EGLDisplay display, @NonNull EGLConfig config, @NonNull EGLContext shared_context, @NonNull int[] attrib_list) {
        EGLContext res = EGL.eglCreateContext(display, config, shared_context, attrib_list);
        // The check must come after the call so eglGetError reports it; an error left by an
        // earlier unchecked call is also raised here under this description.
        XEGLH.post("eglCreateContext(display: "+ XEGLH.argo(display) +", config: "+ XEGLH.argo(config)+", sharedContext: "+ XEGLH.argo(shared_context) +", attribList: "+ XEGLH.argo(attrib_list) +")");
        return res;
    }
    @NonNull public static EGLSurface eglCreatePbufferSurface(@NonNull EGLDisplay display, @NonNull EGLConfig config, @NonNull int[] attrib_list) {
        EGLSurface res = EGL.eglCreatePbufferSurface(display, config, attrib_list);
        XEGLH.post("eglCreatePbufferSurface(display: "+ XEGLH.argo(display) +", config: "+ XEGLH.argo(config)+", attribList: "+ XEGLH.argea(attrib_list) +")");
        return res;
    }

    public static boolean eglMakeCurrent(@NonNull EGLDisplay display, @NonNull EGLSurface draw, @NonNull EGLSurface read, @NonNull EGLContext context) {
        boolean res = EGL.eglMakeCurrent(display, draw, read, context);
        XEGLH.post("eglMakeCurrent(display: "+ XEGLH.argo(display) +", draw: "+ XEGLH.argo(draw)+", read: "+ XEGLH.argo(read) +
                ", context: "+ XEGLH.argo(context) +")");
        return res;
    }

    public static boolean eglDestroySurface(@NonNull EGLDisplay display, @NonNull EGLSurface surface) {
        boolean res = EGL.eglDestroySurface(display, surface);
        XEGLH.post("eglDestroySurface(display: "+ XEGLH.argo(display) +
                ", surface: "+ XEGLH.argo(surface) +")");
        return res;
    }

    public static boolean eglDestroyContext(@NonNull EGLDisplay display, @NonNull EGLContext context) {
        boolean res = EGL.eglDestroyContext(display, context);
        XEGLH.post("eglDestroyContext(display: "+ XEGLH.argo(display) +
                ", context: "+ XEGLH.argo(context) +")");
        return res;
    }

}

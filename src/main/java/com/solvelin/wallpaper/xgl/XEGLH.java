/*
 * Turns EGL error codes into exceptions with readable messages: at class load it maps each int
 * constant of EGL14 to its field name, post drains eglGetError after a call and throws GLException
 * naming the error and the call, and argo and argea render handles and attribute lists for those
 * call descriptions.
 */
package com.solvelin.wallpaper.xgl;

import android.opengl.EGL14;
import android.opengl.GLException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;

/** XEGLH = `eXtend EGL Helper`
 *  <p>Static class for handling EGL operations. */
public class XEGLH {

    public static final boolean PRINT_CALLS = false;
    public static final boolean PRINT_CALLS_TRACE = true;
    /**
     * When false, post skips the error check entirely.
     */
    public static final boolean CHECK_ERRORS = true;
    public static final boolean CHECK_ERRORS_THROW = true;

    public static final int ARG_ARRAY_PRINT_LENGTH_LIMIT = 50;

    protected static Map<Integer, String> EGL_CONSTANTS = new HashMap<>();

    static {
        // Map the int constants declared in EGL14 to their names
        try {
            // If two fields share a value, the one visited later overwrites the name; any
            // reflection failure aborts class initialization.
            for (Field f : EGL14.class.getDeclaredFields())
                if (f.getType() == int.class)
                    EGL_CONSTANTS.put(f.getInt(null), f.getName());
        } catch (Throwable ex) { throw new RuntimeException(ex);  }
    }

    public static void post(String opDescription) {
        if (CHECK_ERRORS)
            _checkErrors(opDescription);
    }

    public static void _checkErrors(String opDescription) {
        // _manageError always throws, so the first code other than EGL_SUCCESS ends the loop with
        // an exception.
        while (true) {
            int error = XEGL.EGL.eglGetError();
            if (error == EGL10.EGL_SUCCESS) break;
            _manageError(error, opDescription);
        }
    }

    public static String getEGLEnumName(int constant) {
        return EGL_CONSTANTS.containsKey(constant) ?
                EGL_CONSTANTS.get(constant) :
                "[UNKNOWN CONSTANT " +XGLH.argh(constant) +"]";
    }

    protected static void _manageError(int error, String operation) {
        String oc = operation != null ? " on " + operation : "";
        String errorString = _getErrorString(error) + oc;
        // E.g. EGL_BAD_DISPLAY after eglMakeCurrent gives the message "EGL_BAD_DISPLAY on
        // eglMakeCurrent(...)", with the code kept in the exception.
        throw new GLException(error, errorString);
    }

    protected static String _getErrorString(int error) {
        return EGL_CONSTANTS.containsKey(error) ?
                EGL_CONSTANTS.get(error) :
                "[unknown error: " + error + "]";
    }

    protected static String argo(Object o) {
        // The no-object sentinels are compared by identity and named; other objects print as their
        // hex identity hash, so one handle shows the same text in every call.
        if (o == EGL10.EGL_NO_CONTEXT)
            return "EGL_NO_CONTEXT";
        else if (o == EGL10.EGL_NO_DISPLAY)
            return "EGL_NO_DISPLAY";
        else if (o == EGL10.EGL_NO_SURFACE)
            return "EGL_NO_SURFACE";
        else
            return o != null ? Integer.toHexString(System.identityHashCode(o)) : "null";
    }

    /** Print simple array of ints */
    public static String argea(int[] a) {
        String res;
        if (a == null)
            res = "null";
        else {
            StringBuilder body = new StringBuilder();
            String prevName = null;
            int i;
            // The limit is checked before each element, so output can pass 50 characters by one
            // element before the loop stops and the full length is noted.
            for (i=0 ; i<a.length && body.length()<ARG_ARRAY_PRINT_LENGTH_LIMIT ; i++) {
                body.append(i==0 ? "[" : ", ");

                // Odd positions following EGL_WIDTH or EGL_HEIGHT print as plain numbers, so a
                // width of 64 shows as 64; every other value prints as its constant name or the
                // unknown marker, whatever its role.
                String name = getEGLEnumName(a[i]);
                // values following EGL_WIDTH / EGL_HEIGHT are printed as numbers
                if (i%2 == 1 && ("EGL_WIDTH".equals(prevName) || "EGL_HEIGHT".equals(prevName)))
                    body.append(a[i]);
                else
                    body.append(name);
                prevName = name;
            }
            if (i < a.length)
                body.append("... length:").append(a.length);
            body.append(']');
            res = body.toString();
        }
        return res;
    }

}

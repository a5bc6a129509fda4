/*
 * Builds one-line error descriptions: exception class, quoted message and a trace rendered by
 * D.getTrace with packagePrefix, and at top level a bracketed tail with the direct cause, device
 * name, CPU ABIs, OS release and SDK level, thread id and optional extra text. Any failure while
 * building is caught and appended through appendShortError, so callers get partial text instead of
 * an exception.
 */
package com.solvelin.wallpaper.utils;

import android.os.Build;

import com.zalvotec.debug.D;

/** Static class for appending info to error bodies */
public class ErrorDescriptor {

    public static String packagePrefix = "com.solvelin.walls.DirectVideoWallpaper.";

    public static String getExceptionInfo(Throwable ex) {
        return getExceptionInfo(ex, null);
    }

    public static String getExceptionInfo(Throwable ex, String extra) {
        return getExceptionInfo(ex, extra, true);
    }

    /**
     * With top false only class, message and trace are written; the cause recursion passes false
     * so device details appear once.
     */
    protected static String getExceptionInfo(Throwable ex, String extra, boolean top) {
        StringBuilder body = new StringBuilder();
        try {
            body.append(ex.getClass().getName());
            if (ex.getMessage() != null)
                body.append(" \"" + ex.getMessage() + "\"");
            body.append(" at ").append(D.getTrace(ex.getStackTrace(), 0, packagePrefix));

            if (top) {
                body.append(" [");
                body.append("tool=");
                // The cause is rendered with top false, so only one cause level appears and the
                // cause's own cause is not followed.
                if (ex.getCause() != null)
                    body.append(", cause=(" + getExceptionInfo(ex.getCause(), null, false) + ")");

                body.append(", device=" + getDeviceName());
                body.append(", platform=" + Build.CPU_ABI + "/" + Build.CPU_ABI2);
                body.append(", v=" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);

                body.append(", t=" + Thread.currentThread().getId());
                if (extra != null)
                    body.append(" | ").append(extra);
                body.append(']');
            }
        } catch (Throwable ex2) {
            // The "##" marker separates whatever was built before the failure from the short
            // description of the failure itself.
            appendShortError(body, "##", ex2);
        }
        return body.toString();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: manufacturer "maker" with model "maker X1" gives "Maker
        // X1", and with model "X1" also gives "Maker X1".
        return model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
    }

    public static String capitalize(String s) {
        if (s == null || s.length() == 0)
            return "";

        char first = s.charAt(0);
        // Strings already capitalized are returned as they are; "abc" becomes "Abc".
        if (Character.isUpperCase(first))
            return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }

    /** Append to StringBuilder short error description */
    public static void appendShortError(StringBuilder o, String prefix, Throwable ex) {
        try {
            o.append(prefix).append(ex.getMessage()).append('@').append(D.getTrace(ex.getStackTrace(), 0, packagePrefix));
        } catch (Throwable ex2) {
            // A failure here is reduced to its message, so this method itself does not throw.
            o.append("####" + ex2.getMessage());
        }
    }

    /** Remove prefix from the name, if present */
    public static String unprefix(String name, String prefix) {
        return name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }
}

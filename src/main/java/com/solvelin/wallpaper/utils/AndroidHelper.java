/*
 * Static helpers that describe the device from a Context (pixel size, and size and density buckets
 * as text), plus lenient int parsing, float snapping, whole-resource reading and a sleep that
 * absorbs interruption; getScreenSizeString formats getScreenSize as "WxH", and the rest stand
 * alone.
 */
package com.solvelin.wallpaper.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class AndroidHelper {

    /**
     * Snaps to roundPoint within eps inclusive: roundNear(0.998f, 1f, 0.01f) gives 1f, but 0.98f
     * stays since its distance 0.02 exceeds eps.
     */
    public static float roundNear(float x, float roundPoint, float eps) {
        return Math.abs(x - roundPoint) <= eps ? roundPoint : x;
    }

    public static String getScreenSizeString(Context cntx) {
        Point s = getScreenSize(cntx);
        return s.x + "x" + s.y;
    }

    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context cntx) {
        WindowManager wm = (WindowManager) cntx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size;
        // getSize exists from API 13; older releases only have the separate width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = new Point();
            display.getSize(size);
        } else {
            size = new Point(display.getWidth(), display.getHeight());
        }
        return size;
    }

    public static String getScreenSizeBucket(Context cntx) {
        // The mask keeps only the size bits, which share screenLayout with other flags.
        int screenLayoutSize = cntx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch(screenLayoutSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL: return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL: return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE: return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE: return "xlarge";
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED: return "undefined";
            default: return "unknown (0x" + Integer.toHexString(screenLayoutSize) + ")";
        }
    }

    public static String getScreenDensityBucket(Context cntx) {
        int sdb = cntx.getResources().getDisplayMetrics().densityDpi;
        switch(sdb) {
            case DisplayMetrics.DENSITY_LOW: return "low";
            case DisplayMetrics.DENSITY_MEDIUM: return "medium";
            case DisplayMetrics.DENSITY_TV: return "tv";
            case DisplayMetrics.DENSITY_HIGH: return "high";
            case DisplayMetrics.DENSITY_XHIGH: return "xhigh";
            case DisplayMetrics.DENSITY_400: return "400";
            case DisplayMetrics.DENSITY_XXHIGH: return "xxhigh";
            case DisplayMetrics.DENSITY_XXXHIGH: return "xxxhigh";
            // Unlisted densities print in hex, e.g. 420 dpi gives "unknown (0x1a4)".
            default: return "unknown (0x" + Integer.toHexString(sdb) + ")";
        }
    }

    /**
     * Any failure yields def: null becomes "null" and fails, " 12" fails on the space, and a Long
     * 12 parses to 12.
     */
    public static int parseInt(Object ob, int def) {
        try { return Integer.parseInt(String.valueOf(ob)); } catch (Throwable ex) {}
        return def;
    }

    public static String loadResourceAsString(Class<?> cls, String resourceName) {
        return loadResourceAsString(cls, resourceName, "UTF-8");
    }

    /** Reads the whole class-path resource into a string */
    public static String loadResourceAsString(Class<?> cls, String resourceName, String encoding) {
        java.util.Scanner scanner = new java.util.Scanner(cls.getClassLoader().getResourceAsStream(resourceName), encoding);
        // The \A delimiter matches only at input start, so next() returns the whole stream as one
        // token.
        try { return scanner.useDelimiter("\\A").next(); } finally { scanner.close(); }
    }

    public static void sleep(int ms) {
        // An interrupt ends the sleep early and is printed, not rethrown.
        try { Thread.sleep(ms); } catch (InterruptedException e) { e.printStackTrace(); }
    }
}

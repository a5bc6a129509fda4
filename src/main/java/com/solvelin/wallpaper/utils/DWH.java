/*
 * Passes every argument unchanged to A.sendEvent, with "wallpaper" fixed as the first argument.
 */
package com.solvelin.wallpaper.utils;

import com.zalvotec.analytics.A;

public class DWH {

    public static void sendWallpaperEvent(String action, String label, long value, float samplingFrequency) {
        A.sendEvent("wallpaper", action, label, value, samplingFrequency);
    }
}

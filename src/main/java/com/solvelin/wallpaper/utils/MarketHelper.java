/*
 * Opens web or store links from any Context: getUrlIntent builds a view intent, launchUrl starts
 * it, and the two store launchers try the market scheme first and fall back to the https page when
 * starting it throws.
 */
package com.solvelin.wallpaper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketHelper {

    /** Get Intent that views the given URL */
    public static Intent getUrlIntent(final String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets startActivity work from a non-Activity context, and NO_HISTORY keeps the
        // viewer out of the back stack once left.
        i.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return i;
    }

    public static void launchUrl(Context cntx, String url) {
        cntx.startActivity(MarketHelper.getUrlIntent(url));
    }

    /** Try market:// or normal https in android browser  */
    public static void launchDeveloperMarketUrl(Context cntx, String developerNameEncoded) {
        try {
            launchUrl(cntx, "market://developer?id=" + developerNameEncoded);
        } catch (Throwable ex) {
            // The argument is appended unencoded to both links, so callers must pass it already
            // URL-encoded.
            launchUrl(cntx, "https://play.google.com/store/apps/developer?id=" + developerNameEncoded);
        }
    }

    /** Try market:// or normal https in android browser  */
    public static void launchMarketUrl(Context cntx, String applicationPackageName) {
        try {
            launchUrl(cntx, "market://details?id=" + applicationPackageName);
        } catch (Throwable ex) {
            launchUrl(cntx, "https://play.google.com/store/apps/details?id=" + applicationPackageName);
        }
    }
}

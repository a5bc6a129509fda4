package com.solvelin;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's ad view: only its installed-app check is called, and that is a real
 * PackageManager check.
 */
public class SelfAdView {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

package com.zalvotec.appchooser;

import android.app.Activity;

import com.solvelin.wallpaper.utils.MarketHelper;

/**
 * Stand-in for the maker's app-promotion (ad) chooser: opens an app's store page.
 */
public class AppChooser {
	public static Activity activity;

	public static void openMarket(Activity activity, App app) {
		MarketHelper.launchMarketUrl(activity, app.packageName);
	}
}

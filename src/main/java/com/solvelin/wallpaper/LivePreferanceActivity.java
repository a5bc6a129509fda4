/*
 * Preferences activity that only recolours its window background and extends the base About dialog
 * with device and app diagnostics. These are the app version, SDK level, screen resolution, size
 * and density buckets, raw density and the last video size recorded by the wallpaper service.
 */
package com.solvelin.wallpaper;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvelin.appsupport.activity.PreferenceBaseActivity;
import com.solvelin.wallpaper.utils.AndroidHelper;

public class LivePreferanceActivity extends PreferenceBaseActivity {

	/**
	 * The fragment and shared preferences passed in are ignored; only the window background
	 * changes.
	 */
	@Override
	public void onCreatePrefereces(PreferenceFragment frag, SharedPreferences sPrefs) {
		// change prefereces background
		getWindow().setBackgroundDrawableResource(android.R.color.background_light);
	}

	@Override
	protected View getAboutAppDialogView() {
		// Relies on the base view being a ViewGroup whose first child is also a ViewGroup;
		// otherwise either cast throws ClassCastException.
		ViewGroup view = (ViewGroup) super.getAboutAppDialogView();
		ViewGroup ll = (ViewGroup) view.getChildAt(0);
		Resources res = getResources();

		String ds = AndroidHelper.getScreenSizeString(this),
				sizeBucket = AndroidHelper.getScreenSizeBucket(this),
				densityBucket = AndroidHelper.getScreenDensityBucket(this),
				version = "?";
		// If the package lookup fails, the version keeps its "?" placeholder.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The text view is appended after the existing children of that first child, and a null
		// lastVideoSize is shown as "?".
		TextView tv = new TextView(this);
		tv.setText(
			"\n\nVersion: " + version +
			"\n\nAndroid: " + Build.VERSION.SDK_INT +
			"\n\nDisplay resolution: " + ds +
			"\n\nDisplay size bucket: " + sizeBucket +
			"\n\nDisplay density bucket: " + densityBucket +
					" (density: " + res.getDisplayMetrics().density + ")" +
					"\n\nImage size: " + ((LiveWallpaperService.lastVideoSize != null) ? LiveWallpaperService.lastVideoSize : "?") +
					"\n\nCopyright \u00a9 2015 Sample Studio. All Rights Reserved.\n");

		ll.addView(tv);
		return view;
	}
}

package com.solvelin.wallpaper.dialogs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solvelin.wallpaper.LiveWallpaperService;
import com.solvelin.wallpaper.R;
import com.solvelin.wallpaper.utils.AndroidHelper;
import com.zalvotec.analytics.A;

public class About extends DialogPreference {
	
	protected Context context;
	
	public About(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDialogLayoutResource(R.layout.dialog_about);
		// A null text removes the negative button, so the dialog closes only through its positive
		// button or a dismiss.
		setNegativeButtonText(null);
	}

	@Override
	protected void onBindDialogView(View view) {
        A.sendBehaviorEvent("about", "opened dialog");
		Resources res = context.getResources();
		String ds = AndroidHelper.getScreenSizeString(context);
		String sizeBucket = AndroidHelper.getScreenSizeBucket(context);
		String densityBucket = AndroidHelper.getScreenDensityBucket(context);
		
		
		// Stays "?" when the package manager cannot find this package name. The info text then
		// still renders; the stack trace is printed only.
		String version = "?";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		TextView infoText = (TextView) view.findViewById(R.id.info);
		// A null static LiveWallpaperService.lastVideoSize is shown as "?". The density bucket is
		// followed by the raw density factor from the display metrics.
		infoText.setText(
                  "Version: " + version
                + "\n\n" +
                  "Android: " + Build.VERSION.SDK_INT
                + "\n\n" +
                  "Display resolution: " + ds
                + "\n\n" +
                  "Display size bucket: " + sizeBucket
                + "\n\n" +
                  "Display density bucket: " + densityBucket + " (density: " + res.getDisplayMetrics().density + ")"
                + "\n\n" +
                  "Image size: " + (LiveWallpaperService.lastVideoSize != null ? LiveWallpaperService.lastVideoSize : "?")
                + "\n\n" +
                  "Copyright © 2015 Sample Apps Ltd. All Rights Reserved."
				+ "\n\n"
				);
		
		super.onBindDialogView(view);
	}
}

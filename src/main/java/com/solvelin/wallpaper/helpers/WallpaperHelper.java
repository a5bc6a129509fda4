/*
 * Opens the system screens for choosing this app's live wallpaper, and builds the intent for its
 * settings activity; component class names are read from string resources. Preview first tries the
 * direct live-wallpaper change screen. If that fails it falls back to the generic chooser plus a
 * hint, and if both throw it shows an unsupported dialog that finishes the activity.
 */
package com.solvelin.wallpaper.helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

import com.solvelin.appsupport.components.ExtAlertDialog;
import com.solvelin.appsupport.helper.AH;
import com.solvelin.wallpaper.R;
import com.zalvotec.analytics.A;
import com.zalvotec.debug.D;

public class WallpaperHelper
{
	/**
	 * Request code passed to startActivityForResult by the direct preview path, so the caller can
	 * recognise that result in onActivityResult. The chooser path passes 0 instead.
	 */
	public static int REQUEST_CODE_SET_WALLPAPER = 1;

	public static void showWallpaperPreview(final Activity activity) {
		// The outer catch also covers the chooser fallback, so the unsupported dialog appears only
		// when every route throws.
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				try {
					showCurrentWallpaperPreviewActivity(activity);
				} catch(Throwable e) {
					D.e("Error. Trying old method");
					showWallpaperChooserActivity(activity);
				}
			else
				showWallpaperChooserActivity(activity);
		} catch(Throwable e) {
			_showLiveWallpapersUnsupportedDialog(activity);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void showCurrentWallpaperPreviewActivity(Activity activity) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		// Naming this app's own wallpaper service makes the system open its preview directly
		// instead of a list of wallpapers.
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
		                new ComponentName(activity, WallpaperHelper.getLiveWallpaperServiceFullName(activity)));
		activity.startActivityForResult(intent, REQUEST_CODE_SET_WALLPAPER);
	}

	private static String getLiveWallpaperServiceFullName(Context context) {
		return context.getString(R.string.live_wallpaper_service);
	}

	public static Intent getWallpaperSettingsActivityIntent(Context context) {
		// Combines the app's own package with the class name from resources; makeMainActivity adds
		// ACTION_MAIN and the launcher category.
		return Intent.makeMainActivity(new ComponentName(context.getPackageName(),
		                                                 getLiveSettingsActivityFullName(context)));
	}

	private static String getLiveSettingsActivityFullName(Context context) {
		return context.getString(R.string.live_settings_activity);
	}

	private static void showWallpaperChooserActivity(final Activity activity) {
		// Launch the Live Wallpaper picker
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		activity.startActivityForResult(intent, 0);
		// Let users know they should select your new live wallpaper.
		AH.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				Resources res = activity.getResources();
				String hint = res.getString(R.string.picker_hint, res.getString(R.string.wallpaper_title));
				// Five long toasts with the same hint queue one after another, which keeps the
				// hint on screen while the user searches the chooser list.
				for(int i = 0; i < 5; ++i)
					Toast.makeText(activity, hint, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shows the live-wallpapers unsupported-dialog.
	 * The activity is finished when the dialog is dismissed.
	 */
	@SuppressLint("NewApi")
	static private void _showLiveWallpapersUnsupportedDialog(final Activity activity) {
		Resources res = activity.getResources();
		String msg = res.getString(R.string.livewallpapers_unsupported_message, res.getString(R.string.wallpaper_title));
		ExtAlertDialog.Builder builder = new ExtAlertDialog.Builder(activity,
		                                                            msg,
		                                                            res.getString(R.string.livewallpapers_unsupported_title));
		builder.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.createAndShow();

		A.sendDebugEvent("unsupported live-wallpapers", "info=[" + D.getStandardInfo() + "]");
	}
}

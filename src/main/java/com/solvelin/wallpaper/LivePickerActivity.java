/*
 * Content activity that hands the user off to the system live wallpaper settings. Once the
 * interstitial ad finishes, it starts that settings screen and finishes itself. It also closes
 * whenever any activity result comes back. The drawer, ad manager setup and what's-new screen are
 * all switched off.
 */
package com.solvelin.wallpaper;

import android.content.Intent;
import android.os.Bundle;

import com.solvelin.appsupport.activity.BaseApplication;
import com.solvelin.appsupport.activity.BaseDrawerFragment;
import com.solvelin.appsupport.activity.ContentBaseActivity;
import com.solvelin.appsupport.activity.state.BaseActivityState;
import com.solvelin.appsupport.adapter.item.ThemeInfo;
import com.solvelin.wallpaper.helpers.WallpaperHelper;
import com.zalvotec.debug.D;

public class LivePickerActivity extends ContentBaseActivity<BaseApplication<?>, LivePickerFragment, BaseDrawerFragment<LivePickerActivity>, BaseActivityState> {

	protected boolean previewStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		D.w("getIntent()=" + getIntent());
		// Assigned before super.onCreate, so the default theme id is already in place while the
		// base class initializes.
		ThemeInfo.defaultThemeResourceId = getString(R.string.default_theme);

		super.onCreate(savedInstanceState);
	}

	/** Application has no Drawer. **/
	@Override
	protected boolean hasDrawer() {
		return false;
	}

	@Override
	protected void setupAdManager() {
	}

	@Override protected void showWhatsNew() {
		// Do NOT call super
	}

	@Override
	public Class<?> getPreferenceClass() {
		return LivePreferanceActivity.class;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code or result, cancellation included, ends this activity.
		finish();// return to application
	}

	@Override
	public void onInterstitialAdFinished(int resultCode) {
		super.onInterstitialAdFinished(resultCode);
		// The flag lets the settings screen start at most once for this instance, even if this
		// callback fires again.
		if(!previewStarted) {
			previewStarted = true;
			startActivity(WallpaperHelper.getWallpaperSettingsActivityIntent(this));
			finish();
		}
	}

	public static final int REQUEST_CHANGE_LIVE_WALLPAPER = 1;
}

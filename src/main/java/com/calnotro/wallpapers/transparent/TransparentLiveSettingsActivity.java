/*
 * Settings screen for the transparent wallpaper, built on the camera live-wallpaper settings
 * activity. loadSettings runs the parent's loading first, then reads three effect flags from the
 * private "LiveWallpaperSettings" preferences into fields. The toolbar gets its menu through a
 * MenuBuilderGetter. Its builder adds one More submenu holding a privacy-policy button and a
 * button that calls the inherited openSettings.
 */
package com.calnotro.wallpapers.transparent;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import com.solvelin.appsupport.components.menu.ButtonMenu;
import com.solvelin.appsupport.components.menu.MenuBuilder;
import com.solvelin.appsupport.components.menu.MenuToolbar;
import com.solvelin.appsupport.components.menu.MoreSubMenu;
import com.solvelin.appsupport.dialogs.DialogPrivacyPolicy;
import com.solvelin.wallpaper.camera.CameraLiveSettingsActivity;
import com.zalvotec.debug.D;

public class TransparentLiveSettingsActivity extends CameraLiveSettingsActivity {

	/**
	 * Effect flags filled by loadSettings. Blur and sensor default to off when never saved, and
	 * adjust-zoom defaults to on.
	 */
	boolean effects_blur;
	boolean effects_sensor;
	boolean effects_adjust_zoom;



    @Override
    public String getActionbarTitle() {
        return getString(R.string.wallpaper_title);
    }


	@Override
	public void loadSettings() {
		super.loadSettings();

		// This file name must stay "LiveWallpaperSettings", the same file the list preferences
		// read; keys missing from it fall back to the defaults given below.
		SharedPreferences prefs = getSharedPreferences("LiveWallpaperSettings", Context.MODE_PRIVATE);
		effects_blur = prefs.getBoolean("effects_blur", false);
		effects_sensor = prefs.getBoolean("effects_sensor", false);
		effects_adjust_zoom = prefs.getBoolean("effects_adjust_zoom", true);
	}


	@Override
	protected MenuToolbar.MenuBuilderGetter getMenuBuilderGetter() {
		D.w();
		// Each call makes a new getter, so every built menu gets fresh listeners; they reach the
		// activity through TransparentLiveSettingsActivity.this.
		return new MenuToolbar.MenuBuilderGetter(){
            @Override
            public MenuBuilder getMenuBuilder() {
                getSharedPreferences("LiveWallpaperSettings", Context.MODE_PRIVATE);
                MenuBuilder mb=new MenuBuilder();

                mb.add(new MoreSubMenu()
                        .add(new ButtonMenu(getString(R.string.Privacy_policy), R.drawable.ic_settings_black_24dp, new MenuItem.OnMenuItemClickListener(){
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                DialogPrivacyPolicy.show(TransparentLiveSettingsActivity.this, "http://policies.example/android/privacypolicy/privacy_policy.php?app_package=com.calnotro.wallpapers.transparent&app_name=Transparent%20Screen%20Wallpaper", null);
                                // Returning false leaves the click unconsumed, so the menu's
                                // normal handling still runs after the dialog is shown.
                                return false;
                            }}, null))
                        .add(new ButtonMenu(getString(R.string.Settings), R.drawable.ic_settings_black_24dp, new MenuItem.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        openSettings();
                        // As above, false lets normal menu handling continue after openSettings.
                        return false;
                    }}, null)
                ));
                return mb;
                }
		};
	}


}

/*
 * Looks up the private SharedPreferences named LiveWallpaperService.SHARED_PREFS_NAME once, at
 * construction, and exposes it through a public field.
 */
package com.solvelin.wallpaper.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvelin.wallpaper.LiveWallpaperService;

/**
 * What a Config reads: the wallpaper's settings store.
 */
public class Params {
	public SharedPreferences sharedPreferences;

	public Params(Context context) {
		sharedPreferences = context.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}
}

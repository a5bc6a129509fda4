/*
 * Callbacks a wallpaper engine forwards to its renderer: creation, surface lifecycle, wallpaper
 * scroll offsets, volume and visibility, plus shared-preference change notifications from the
 * inherited listener interface.
 */
package com.solvelin.wallpaper.engine;

import android.content.SharedPreferences;
import android.view.SurfaceHolder;

public interface EngineRenderer extends SharedPreferences.OnSharedPreferenceChangeListener {
	void onCreate(SurfaceHolder surfaceHolder);
	void onSurfaceCreated(SurfaceHolder holder);
	void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
	void onSurfaceDestroyed(SurfaceHolder holder);

	void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
	void setVolume(float volume);
	void onVisibilityChanged(boolean visible);
}

/*
 * Settings screen that previews the camera wallpaper through a camera-backed renderer, and closes
 * itself once its drawing surface is destroyed, after the base class has handled that.
 */
package com.solvelin.wallpaper.camera;

import android.view.SurfaceHolder;

import com.solvelin.wallpaper.LiveSettingsActivity;
import com.solvelin.wallpaper.camera.engine.CameraEngineRenderer;
import com.solvelin.wallpaper.engine.EngineRenderer;

public class CameraLiveSettingsActivity extends LiveSettingsActivity {


    @Override
    protected EngineRenderer getEngineRenderer() {
        return new CameraEngineRenderer(this);
    }


	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		super.surfaceDestroyed(surfaceHolder);
		finish();
	}

}

/*
 * Wallpaper service whose engine draws the live camera feed through a new camera-backed renderer
 * created with the service as context.
 */
package com.solvelin.wallpaper.camera;

import com.solvelin.wallpaper.LiveWallpaperService;
import com.solvelin.wallpaper.camera.engine.CameraEngineRenderer;
import com.solvelin.wallpaper.engine.EngineRenderer;

public class CameraLiveWallpaperService extends LiveWallpaperService {

	@Override
	protected EngineRenderer getEngineBase() {
		return new CameraEngineRenderer(this);
	}

}

package com.solvelin.wallpaper;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's window surface behind a SurfaceView: Robolectric's fake holder has no surface frame,
 * this one has a phone-sized one (registered in robolectric.properties).
 */
@Implements(SurfaceView.class)
public class ShadowWindowSurfaceView extends ShadowSurfaceView {

	final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		final Rect frame = new Rect(0, 0, 1080, 1920);

		@Override
		public Rect getSurfaceFrame() {
			return frame;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}
}

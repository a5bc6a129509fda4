/*
 * Memoises a rotated, scaled and tinted copy of one source bitmap, and rebuilds it only when the
 * requested parameters differ from those of the last build. Float parameters are compared within
 * five ULPs through MH.almostEqual, so tiny rounding noise between frames does not trigger a
 * rebuild. dispose recycles both the source and the cached copy.
 */
package com.solvelin.wallpaper.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.solvelin.wallpaper.helpers.MH;

public class CachedRotatedScaledTintedBitmap
{
	protected Bitmap originalBitmap, cachedBitmap;
	protected float scaleX, scaleY, rotationDeg;
	protected int tint;
	protected boolean originalFilter, filter;

	public CachedRotatedScaledTintedBitmap(Bitmap bitmap) {
		originalBitmap = bitmap;
		originalFilter = true;
	}

	public Bitmap getBitmap(float scaleX, float scaleY, float rotationDeg, int tint) {
		if(cachedBitmap == null
		   || !MH.almostEqual(scaleX, this.scaleX)
		   || !MH.almostEqual(scaleY, this.scaleY)
		   || !MH.almostEqual(rotationDeg, this.rotationDeg)
		   || tint != this.tint
		   || originalFilter != this.filter) {

			Matrix matrix = new Matrix();
			int w = originalBitmap.getWidth(), h = originalBitmap.getHeight();

			// The pivot uses integer halves of the source size, so a 5x5 source pivots at (2,2).
			// Scaling is applied after rotation, and createBitmap sizes the result to the
			// transformed bounds.
			matrix.setRotate(rotationDeg, w / 2, h / 2); // rotate around the center
			matrix.postScale(scaleX, scaleY); // rescale

			// resize / return bitmap
			cachedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix, originalFilter);
			cachedBitmap = BitmapHelper.getTintedBitmap(cachedBitmap, tint);

			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.rotationDeg = rotationDeg;
			this.tint = tint;
			this.filter = originalFilter;
		}

		return cachedBitmap;
	}

	public void dispose() {
		if(originalBitmap != null)
			originalBitmap.recycle();
		if(cachedBitmap != null)
			cachedBitmap.recycle();
	}
}

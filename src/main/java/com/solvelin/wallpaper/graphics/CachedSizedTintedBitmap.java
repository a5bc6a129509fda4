/*
 * Memoises a scaled and tinted copy of one source bitmap, keyed on target width, height and tint.
 * The size key is read back from the cached bitmap itself rather than stored separately. This
 * object owns the source and recycles it, along with the cached copy, in dispose.
 */
package com.solvelin.wallpaper.graphics;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class CachedSizedTintedBitmap
{
	protected Bitmap mOriginalBitmap;
	protected Bitmap mFinalBitmap;
	protected int mFinalTint;

	public CachedSizedTintedBitmap(@NonNull Bitmap bitmap) {
		mOriginalBitmap = bitmap;
	}

	@NonNull
	public Bitmap getBitmap(int w, int h, int tint) {
		if(mFinalBitmap == null
		   || w != mFinalBitmap.getWidth()
		   || h != mFinalBitmap.getHeight()
		   || tint != mFinalTint) {
			// Scaling uses filtering, which smooths the result when the size changes.
			mFinalBitmap = Bitmap.createScaledBitmap(mOriginalBitmap, w, h, true);
			mFinalBitmap = BitmapHelper.getTintedBitmap(mFinalBitmap, tint);
			mFinalTint = tint;
		}

		return mFinalBitmap;
	}

	/** Is Imp bitmap ? True when the original bitmap is at most 1x1 pixels **/
	public boolean isImp() {
		return mOriginalBitmap.getWidth() <= 1 && mOriginalBitmap.getHeight() <= 1;
	}

	public int getWidth() {
		return mOriginalBitmap.getWidth();
	}

	public int getHeight() {
		return mOriginalBitmap.getHeight();
	}

	public void dispose() {
		if(mOriginalBitmap != null)
			mOriginalBitmap.recycle();
		if(mFinalBitmap != null)
			mFinalBitmap.recycle();
	}
}

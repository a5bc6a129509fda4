/*
 * Memoises a tinted copy of one source bitmap, and rebuilds it only when the requested tint
 * differs from the last one. getWidth and getHeight report the size of the source.
 */
package com.solvelin.wallpaper.graphics;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public class CachedTintedBitmap
{
	protected Bitmap mOriginalBitmap;
	protected Bitmap mFinalBitmap;
	protected int mFinalTint;

	public CachedTintedBitmap(@NonNull Bitmap bitmap) {
		mOriginalBitmap = bitmap;
	}

	@NonNull
	public Bitmap getBitmap(int tint) {
		if(mFinalBitmap == null
		   || tint != mFinalTint) {
			mFinalBitmap = BitmapHelper.getTintedBitmap(mOriginalBitmap, tint);
			mFinalTint = tint;
		}

		return mFinalBitmap;
	}

	public int getWidth() {
		return mOriginalBitmap.getWidth();
	}

	public int getHeight() {
		return mOriginalBitmap.getHeight();
	}
}

package com.solvelin.wallpaper.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BitmapHelper
{
	/**
	 * A new bitmap of the same size, its colours multiplied by the tint (white takes the tint's
	 * colour, alpha is kept).
	 */
	public static Bitmap getTintedBitmap(Bitmap bitmap, int tint) {
		Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.MULTIPLY));
		new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
		return tinted;
	}
}

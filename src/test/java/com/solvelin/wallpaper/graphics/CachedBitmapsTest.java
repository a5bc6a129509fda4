/*
 * Checks three bitmap caches that hand back the same Bitmap instance while the requested tint,
 * size or transform is unchanged, and build a new one when any of them changes. Native graphics
 * mode gives real pixels to read.
 */
package com.solvelin.wallpaper.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CachedBitmapsTest {

	/**
	 * White source pixels come out exactly as the tint, so a pixel can be compared with the colour
	 * directly.
	 */
	static Bitmap white(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		return b;
	}

	@Test
	public void tintedBitmapIsRebuiltOnlyForANewTint() {
		CachedTintedBitmap c = new CachedTintedBitmap(white(4, 4));
		Bitmap red = c.getBitmap(Color.RED);
		assertEquals(Color.RED, red.getPixel(1, 1));
		assertSame(red, c.getBitmap(Color.RED));
		assertEquals(Color.BLUE, c.getBitmap(Color.BLUE).getPixel(1, 1));
	}

	@Test
	public void sizedBitmapIsRebuiltForANewSizeOrTint() {
		CachedSizedTintedBitmap c = new CachedSizedTintedBitmap(white(4, 4));
		Bitmap b = c.getBitmap(8, 2, Color.GREEN);
		assertEquals(8, b.getWidth());
		assertEquals(2, b.getHeight());
		assertEquals(Color.GREEN, b.getPixel(7, 1));
		assertSame(b, c.getBitmap(8, 2, Color.GREEN));
		// A change of height alone is enough for a rebuild.
		assertNotSame(b, c.getBitmap(8, 3, Color.GREEN));
		assertNotSame(c.getBitmap(8, 3, Color.GREEN), c.getBitmap(8, 3, Color.RED));
	}

	@Test
	public void rotatedScaledBitmapIsRebuiltOnlyBeyondRoundingNoise() {
		CachedRotatedScaledTintedBitmap c = new CachedRotatedScaledTintedBitmap(white(4, 2));
		Bitmap b = c.getBitmap(2f, 1f, 90f, Color.RED);
		assertEquals(4, b.getWidth());
		assertEquals(4, b.getHeight());
		// One ulp above 90 degrees counts as the same angle and reuses the bitmap; 91 degrees does
		// not.
		assertSame(b, c.getBitmap(2f, 1f, Math.nextUp(90f), Color.RED));
		assertNotSame(b, c.getBitmap(2f, 1f, 91f, Color.RED));
	}
}

package com.solvelin.appsupport.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Drawable helpers.
 */
public class DH {
	/** A mutated copy of the drawable tinted with the current theme's colour of attr. */
	public static Drawable getAttrTintedDrawable(Context context, int drawableRes, int attr) {
		Drawable d = ContextCompat.getDrawable(context, drawableRes).mutate();
		d.setColorFilter(AH.getCurrentThemeAttrColor(context, attr), PorterDuff.Mode.SRC_IN);
		return d;
	}
}

package com.solvelin.appsupport.components;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView made in code.
 */
public class TextViewExt extends TextView {
	public TextViewExt(Context context) {
		super(context);
	}
}

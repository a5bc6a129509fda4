package com.zalvotec.appchooser;

import android.graphics.Bitmap;

/**
 * Stand-in for an app of the maker's app-promotion (ad) service.
 */
public class App {
	public String label;
	public String packageName;
	public Bitmap iconBitmap;

	public App(String label, String packageName) {
		this.label = label;
		this.packageName = packageName;
	}
}

package com.solvelin.appsupport.adapter.item;

public class ThemeInfo {
	/** Name of the style ContentBaseActivity applies before its layout is built. */
	public static String defaultThemeResourceId;
}

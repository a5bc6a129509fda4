package com.solvelin.appsupport.components.menu;

import android.view.MenuItem;

/**
 * A toolbar menu entry.
 */
public class ButtonMenu {
	public String title;
	public int iconRes;
	public MenuItem.OnMenuItemClickListener listener;

	/** extra: not used here (null at every call). */
	public ButtonMenu(String title, int iconRes, MenuItem.OnMenuItemClickListener listener, Object extra) {
		this.title = title;
		this.iconRes = iconRes;
		this.listener = listener;
	}
}

package com.solvelin.appsupport.components.menu;

import java.util.ArrayList;

/**
 * Entries shown in the toolbar's overflow.
 */
public class MoreSubMenu {
	public final ArrayList<ButtonMenu> buttons = new ArrayList<>();

	public MoreSubMenu add(ButtonMenu button) {
		buttons.add(button);
		return this;
	}
}

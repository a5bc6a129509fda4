package com.solvelin.appsupport.components.menu;

import java.util.ArrayList;

/**
 * The toolbar's menu: ButtonMenus and MoreSubMenus, in order.
 */
public class MenuBuilder {
	public final ArrayList<Object> items = new ArrayList<>();

	public MenuBuilder add(ButtonMenu button) {
		items.add(button);
		return this;
	}

	public MenuBuilder add(MoreSubMenu subMenu) {
		items.add(subMenu);
		return this;
	}
}

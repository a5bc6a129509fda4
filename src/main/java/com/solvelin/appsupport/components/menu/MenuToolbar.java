package com.solvelin.appsupport.components.menu;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * A Toolbar whose menu is filled from a MenuBuilder.
 */
public class MenuToolbar extends Toolbar {
	public interface MenuBuilderGetter {
		MenuBuilder getMenuBuilder();
	}

	/** Navigation icon shown by showMenu, none when 0. */
	public int backIconRes;
	protected Activity activity;

	public MenuToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces the menu with the builder's entries: plain buttons with their icon when there is
	 * room, MoreSubMenu entries in the overflow. The two flags (false at every call) change nothing.
	 */
	public void showMenu(Activity activity, MenuBuilder builder, boolean flag1, boolean flag2, View.OnClickListener backListener) {
		Menu menu = getMenu();
		menu.clear();
		for (Object item : builder.items) {
			if (item instanceof MoreSubMenu) {
				for (ButtonMenu b : ((MoreSubMenu) item).buttons)
					add(menu, b).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			} else {
				ButtonMenu b = (ButtonMenu) item;
				add(menu, b).setIcon(b.iconRes).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}
		if (backIconRes != 0)
			setNavigationIcon(backIconRes);
		setNavigationOnClickListener(backListener);
	}

	/** Each entry gets its own id (1, 2, ...), in order. */
	private MenuItem add(Menu menu, ButtonMenu b) {
		return menu.add(Menu.NONE, menu.size() + 1, Menu.NONE, b.title).setOnMenuItemClickListener(b.listener);
	}
}

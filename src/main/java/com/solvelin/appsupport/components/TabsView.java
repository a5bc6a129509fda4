package com.solvelin.appsupport.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling strip of tiles, inflated from XML.
 */
public class TabsView<T extends ListItem> extends HorizontalScrollView {
	protected LinearLayout tabsLayout;

	public TabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabsLayout = new LinearLayout(context);
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.dividerVertical});
		tabsLayout.setDividerDrawable(a.getDrawable(0));
		a.recycle();
		setUseSeparators(true);
		addView(tabsLayout);
	}

	/** Appends a tile; it gets LinearLayout layout params. */
	public void addTab(View tab) {
		tabsLayout.addView(tab);
	}

	/** Whether a divider is drawn between the tiles. */
	public void setUseSeparators(boolean useSeparators) {
		tabsLayout.setShowDividers(useSeparators ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
	}

	/** The horizontal scroll offset, as scrollTo(x, 0) takes it. */
	public int getScroll() {
		return getScrollX();
	}
}

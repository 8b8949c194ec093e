/*
 * Horizontal scroller whose single child is a LinearLayout created in the constructor.
 * HorizontalScrollView accepts only one direct child, so tabs must go into tabContainer, not this
 * view.
 */
package com.jb.zerosms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of tabs (in tabContainer) that scrolls sideways. TabClickListener selects a clicked tab,
 * unless its id is among unselectableIds, and tells the OnTabClickListener.
 */
public class HorizationScrollerTab extends HorizontalScrollView {

	public interface OnTabClickListener {
		void onTabClick(View tab);
	}

	/**
	 * Left null by the constructor until assigned.
	 */
	List unselectableIds;
	LinearLayout tabContainer;
	OnTabClickListener onTabClickListener;

	public HorizationScrollerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabContainer = new LinearLayout(context);
		addView(tabContainer);
	}
}

package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The menu row that lies under a swiped row: one text view per menu item.
 */
public class SwipeMenuView extends LinearLayout {

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(listView.getContext());
		for (SwipeMenuItem item : menu.items) {
			TextView title = new TextView(getContext());
			title.setTextSize(item.titleSize);
			title.setTextColor(item.titleColor);
			addView(title, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
	}
}

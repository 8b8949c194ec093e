package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.content.Context;

/**
 * One item of a SwipeMenu: its width in pixels and its title's size (sp) and color.
 */
public class SwipeMenuItem {

	int width;
	int titleSize;
	int titleColor;

	public SwipeMenuItem(Context context) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}

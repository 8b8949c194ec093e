package com.jb.zerosms.util;

import android.view.View;
import android.view.ViewGroup;

public class SkinHelper {
	private static final SkinHelper instance = new SkinHelper();

	public static SkinHelper getInstance() {
		return instance;
	}

	/**
	 * Frees the drawing caches of the view and all views under it; they are rebuilt when next
	 * drawn, so the views stay usable.
	 */
	public void releaseViews(View view) {
		view.destroyDrawingCache();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseViews(group.getChildAt(i));
			}
		}
	}
}

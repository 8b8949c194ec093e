package com.jb.zerosms.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * Rounds to the nearest pixel, so negative offsets keep their size too.
	 */
	public static int dipToPx(Context context, float dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Reads the system dimen status_bar_height; 0 when the platform has none.
	 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}

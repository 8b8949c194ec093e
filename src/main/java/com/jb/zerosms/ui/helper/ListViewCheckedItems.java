/*
 * Returns the ids of the checked rows in a ListView. It uses getCheckedItemIds through reflection
 * when the platform has it, and the older getCheckItemIds otherwise.
 */
package com.jb.zerosms.ui.helper;

import android.widget.ListView;

import java.lang.reflect.Method;

public class ListViewCheckedItems {

	/**
	 * Set once by the static block when the class loads; getCheckItemIds chooses its path from
	 * this value.
	 */
	public static boolean supportsGetCheckedItemIds = false;

	static {
		try {
			Class.forName("android.widget.ListView").getMethod("getCheckedItemIds");
			supportsGetCheckedItemIds = true;
		} catch (Exception current) {
			supportsGetCheckedItemIds = false;
		}
	}

	public static long[] getCheckItemIds(ListView listView) {
		if (supportsGetCheckedItemIds) {
			return getCheckItemIdsReflect(listView, 0);
		} else {
			return getCheckItemIdsDirect(listView);
		}
	}

	private static long[] getCheckItemIdsDirect(ListView listView) {
		return listView.getCheckItemIds();
	}

	private static long[] getCheckItemIdsReflect(ListView listView, int method) {
		long[] ret = null;
		try {
			Class listViewClass = Class.forName("android.widget.ListView");
			Method m;
			m = listViewClass.getMethod("getCheckedItemIds");
			// Any reflection failure is swallowed and null is returned, so callers must handle
			// null.
			ret = (long[]) m.invoke(listView);
		} catch (Exception e) {
		}
		return ret;
	}

}

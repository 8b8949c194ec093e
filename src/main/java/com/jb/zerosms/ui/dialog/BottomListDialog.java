/*
 * ListDialog built from an adapter whose window is anchored to the bottom edge by setting its
 * gravity once the base constructor has filled the list.
 */
package com.jb.zerosms.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ListAdapter;

/**
 * ListDialog that sits at the bottom of the screen.
 */
public class BottomListDialog extends ListDialog {

	public BottomListDialog(Context context, int layout, ListAdapter adapter) {
		super(context, layout, adapter);
		getWindow().setGravity(Gravity.BOTTOM);
	}
}

/*
 * Caches the icon and label views of one dial key cell, which DialPadAdapter keeps in the cell's
 * tag.
 */
package com.jb.zerocontacts.calllog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row so they are not looked up again each time.
 */
public final class DialKeyHolder {
	final DialPadAdapter parent;
	
	public DialKeyHolder(DialPadAdapter parent) {
		this.parent = parent;
	}
	
	public ImageView icon;
	public TextView label;
}

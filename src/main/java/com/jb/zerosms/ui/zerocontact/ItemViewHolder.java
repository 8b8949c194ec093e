/*
 * Holds the number, name and check box views of one ContactSelectAdapter row, together with the
 * adapter that owns it.
 */
package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

import com.jb.zerosms.ui.customcontrols.CustomizedCheckBox;

class ItemViewHolder {
	
	final ContactSelectAdapter owner;
	public TextView numberView;
	public TextView nameView;
	public CustomizedCheckBox checkBox;

	ItemViewHolder(ContactSelectAdapter owner) {
		this.owner = owner;
	}
}

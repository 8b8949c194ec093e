/*
 * Package-private field bag; every reference starts null and is filled by whoever inflates a group
 * row.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row views cached in each row's tag so recycled rows skip findViewById.
 */
class GroupRowHolder {
	public TextView nameText;
	public TextView countText;
	public View frameView;
	public View stripeView;
	public CheckBox checkBox;
}

/*
 * Passes a long press on a dial key cell to the fragment and returns the fragment's boolean
 * unchanged, so only the fragment decides whether the press is consumed and stops there.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

/**
 * Sends a long press on one row to the adapter's menu handler, using the position captured when
 * the listener was made.
 */
class DialKeyLongClickListener implements View.OnLongClickListener{
	final DialPadAdapter parent;
	final int position;
	
	DialKeyLongClickListener(DialPadAdapter parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		return parent.fragment.onDialKeyLongPress(position);
	}
}

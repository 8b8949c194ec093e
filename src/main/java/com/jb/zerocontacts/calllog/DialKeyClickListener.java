/*
 * Passes a tap on one dial key to the fragment reached through the adapter, using the key position
 * fixed when the listener was created.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

/**
 * Click handler bound to one dial key position.
 */
class DialKeyClickListener implements View.OnClickListener{
	final DialPadAdapter adapter;
	final int position;
	DialKeyClickListener(DialPadAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}
	/**
	 * Records the key first, then starts the search, so the search sees the new key.
	 */
	public void onClick(View v){
		adapter.fragment.onDialKeyPressed(position);
		adapter.fragment.startDialSearch();
	}

}

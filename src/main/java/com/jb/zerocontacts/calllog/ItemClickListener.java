package com.jb.zerocontacts.calllog;

import android.view.View;

/**
 * Click handler bound to one dial key position.
 */
class ItemClickListener implements View.OnClickListener{
	final CallLogAdapter3 adapter;
	final int position;
	ItemClickListener(CallLogAdapter3 adapter,int position){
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

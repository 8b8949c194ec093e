/*
 * When a cache is cleared, asks the contact list fragment's adapter to redraw its rows, if the
 * adapter exists. The adapter's data is not reloaded.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.data.CacheClearListener;

class DataChangeListener implements CacheClearListener {
	
	final ZeroContactListFragment fragment;

	DataChangeListener(ZeroContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCacheCleared() {
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}

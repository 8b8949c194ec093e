package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.contact.FrequentDataListener;

/**
 * Refreshes the fragment's list when the frequent contacts have loaded or changed.
 */
class ContactDataObserver implements FrequentDataListener {
	final FrequentContactsFragment fragment;
	
	ContactDataObserver(FrequentContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(boolean changed) {
		fragment.refreshList();
	}

	@Override
	public void onLoaded(boolean changed) {
		fragment.refreshList();
	}

}

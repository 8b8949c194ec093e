/*
 * Reacts to contacts-cache updates for the contact list fragment. It reloads all contacts and
 * starred contacts into the fragment and its adapter, shows the ruler, hides the progress bar once
 * loading has finished, and hides the empty view. onLoaded is empty, so all screen updates come
 * from onChanged.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.FrequentDataListener;

class ContactListLoadListener implements FrequentDataListener {
	
	final ZeroContactListFragment fragment;

	ContactListLoadListener(ZeroContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(boolean finished) {
	}

	@Override
	public void onChanged(boolean finished) {
		if (fragment.adapter != null) {
			fragment.allContacts = com.jb.zerosms.contact.ContactCacheManager
					.getInstance().getContactsCache().getContacts();
			fragment.contactGroups = com.jb.zerosms.contact.ContactCacheManager
					.getInstance().getContactsCache().getStarredContacts();
			fragment.adapter.setStarredContacts(fragment.contactGroups);
			fragment.adapter.setContacts(fragment.allContacts);
		}
		// The ruler is shown only once at least one contact is loaded, and it is never hidden
		// here.
		if (fragment.allContacts != null && fragment.allContacts.size() != 0) {
			if (fragment.rulerView != null) {
				fragment.rulerView.setVisibility(View.VISIBLE);
			}
		}
		if (fragment.progressBar != null) {
			if (finished) {
				fragment.progressBar.setVisibility(View.GONE);
			}
		}
		// The empty view is hidden on every change, including a partial one that brings no
		// contacts.
		fragment.emptyView.setVisibility(View.GONE);
	}
}

/*
 * Confirmation handler that hides the contacts selected in the fragment's edit mode. It adds each
 * selected raw contact's accountType to the fragment's hidden cache, leaves edit mode, clears the
 * selection, saves the cache under "hide_cache" and asks the frequent-contacts cache to refresh.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.DialogInterface;

import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;
import com.jb.zerosms.ui.zerocontact.data.RawContactEntry;
import com.jb.zerosms.util.ActionUtils;

import java.util.ArrayList;

class HideCacheConfirmListener implements DialogInterface.OnClickListener {
	final FrequentContactsFragment fragment;
	
	HideCacheConfirmListener(FrequentContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	ContactAccountData data = SelectionCache.getInstance().getCache(fragment.selectionMode);  
    	// A null or empty selection skips the loop but still leaves edit mode, resets the
    	// selection and saves the cache.
    	if (data != null && data.getRawContactCount() != 0) {
			ArrayList<RawContactEntry> arr = data.getRawContacts();
			for (RawContactEntry entry : arr) {
    			fragment.hiddenContactsCache.addItem(entry.accountType);
			}
		}
    	fragment.exitEditMode();
    	SelectionCache.getInstance().reset();
    	
    	Activity activity = fragment.getActivity();
    	ActionUtils.saveSerializable(activity, fragment.hiddenContactsCache, "hide_cache");
		ContactCacheManager.getInstance().getFrequentCache().requestRefresh(true, false);
	}
}

/*
 * Background job started from the clear-cache dialog. It collects the contact ids held in the
 * selection cache for the fragment's current mode, sends message 10 to the fragment's handler, and
 * then deletes those contacts from the contacts cache.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;

import java.util.ArrayList;
import java.util.List;

class CacheSyncTask implements Runnable {
	
	final ClearCacheClickListener listener;

	CacheSyncTask(ClearCacheClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ContactAccountData cache = SelectionCache.getInstance().getCache(
				listener.fragment.mode);
		// Stays empty when this mode has no cache or the cache holds no ids. Only modes 1 and 2
		// return a cache; any other mode returns null. deleteContacts then receives an empty list.
		List<Integer> ids = new ArrayList<Integer>();
		if (cache != null && cache.getContactIdCount() != 0) {
			List<Long> longIds = cache.getContactIds();
			for (Long id : longIds) {
				ids.add(id.intValue());
			}
		}

		// sendToTarget only queues message 10, so the handler may run before the delete below has
		// finished.
		Message msg = listener.fragment.handler.obtainMessage();
		msg.what = 10;
		msg.sendToTarget();

		ContactCacheManager.getInstance().getContactsCache().deleteContacts(ids);
	}
}

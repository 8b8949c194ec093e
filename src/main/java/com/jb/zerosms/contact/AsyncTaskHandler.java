/*
 * Runs the contact cache's background jobs on the looper it is given, choosing the job by message
 * code: 1 does a full load plus group reload, 2 reloads groups, 3 refreshes changed raw contacts,
 * 4 notifies the dialer side, and 5 sets the star flag on a list of ids.
 */
package com.jb.zerosms.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class AsyncTaskHandler extends Handler {
	final ContactsDataCache cache;

	public AsyncTaskHandler(ContactsDataCache cache) {
		this.cache = cache;
	}

	public AsyncTaskHandler(ContactsDataCache cache, Looper looper) {
		super(looper);
		this.cache = cache;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			cache.doFullLoad();
			GroupsDataCache.getInstance().reload();
			if (cache.isDialerApp()) {
				cache.notifyCallLog();
			}
			break;
		case 2:
			GroupsDataCache.getInstance().reload();
			break;
		case 3:
			cache.refreshChanges();
			break;
		case 4:
			// Drops other queued copies of this job, so a burst of delayed requests runs once.
			cache.workHandler.removeMessages(4);
			if (cache.isDialerApp()) {
				cache.notifyCallLog();
			}
			break;
		case 5:
			List contacts = (List) msg.obj;
			// An arg1 of 1 stars the contacts; any other value unstars them.
			if (msg.arg1 == 1) {
				cache.setStarred(contacts, true);
			} else {
				cache.setStarred(contacts, false);
			}
			break;
		default:
			break;
		}
	}
}

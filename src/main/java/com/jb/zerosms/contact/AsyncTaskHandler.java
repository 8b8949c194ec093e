package com.jb.zerosms.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Worker-thread dispatcher for ContactsDataCache. Codes: 1 full load, 2 groups reload, 3
 * incremental refresh, 4 call-log rebuild, 5 starred update.
 */
class AsyncTaskHandler extends Handler {
	final ContactsDataCache cache;

	public AsyncTaskHandler(ContactsDataCache paramContactsDataCache) {
		this.cache = paramContactsDataCache;
	}

	public AsyncTaskHandler(ContactsDataCache paramContactsDataCache, Looper paramLooper) {
		super(paramLooper);
		this.cache = paramContactsDataCache;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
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
			// Drops queued duplicates so repeated reloadAndNotify calls collapse into one rebuild.
			cache.workHandler.removeMessages(4);
			if (cache.isDialerApp()) {
				cache.notifyCallLog();
			}
			break;
		case 5:
			List localList = (List) paramMessage.obj;
			if (paramMessage.arg1 == 1) {
				cache.setStarred(localList, true);
			} else {
				cache.setStarred(localList, false);
			}
			break;
		default:
			break;
		}
	}
}

/*
 * On any change under the observed contact URIs, invalidates the Contact store first and then
 * tells cache-clear listeners, so they reload fresh data.
 */
package com.jb.zerosms.data;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

final class ContactChangeObserver extends ContentObserver {

	ContactChangeObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		if (Log.isLoggable("Contact", 2)) {
			Contact.logDebug("presence changed, invalidate cache");
		}

			Contact.invalidateCache();

			Contact.notifyCacheClear();

	}
}

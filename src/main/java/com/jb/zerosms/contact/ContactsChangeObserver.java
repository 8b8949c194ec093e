package com.jb.zerosms.contact;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Debounces contact changes into a single reload 1.5 s after the last one, unless the cache is
 * busy with its own writes.
 */
class ContactsChangeObserver extends ContentObserver {

    final ContactsDataCache cache;

    public ContactsChangeObserver(ContactsDataCache cache, Handler handler) {
        super(handler);
        this.cache = cache;
    }

    /**
     * Changes made through this observer's own registration do not trigger it.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        UserProfileManager.getInstance().refresh();
        if (!cache.busy) {
            cache.workHandler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            cache.workHandler.sendMessageDelayed(msg, 1500L);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        UserProfileManager.getInstance().refresh();
        if (!cache.busy) {
            cache.workHandler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            cache.workHandler.sendMessageDelayed(msg, 1500L);
        }
    }
}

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

    public ContactsChangeObserver(ContactsDataCache paramContactsDataCache, Handler paramHandler) {
        super(paramHandler);
        cache = paramContactsDataCache;
    }

    /**
     * Changes made through this observer's own registration do not trigger it.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean paramBoolean) {
        UserProfileManager.getInstance().refresh();
        if (!cache.busy) {
            cache.workHandler.removeMessages(1);
            Message localMessage = new Message();
            localMessage.what = 1;
            cache.workHandler.sendMessageDelayed(localMessage, 1500L);
        }
    }

    @Override
    public void onChange(boolean paramBoolean, Uri paramUri) {
        UserProfileManager.getInstance().refresh();
        if (!cache.busy) {
            cache.workHandler.removeMessages(1);
            Message localMessage = new Message();
            localMessage.what = 1;
            cache.workHandler.sendMessageDelayed(localMessage, 1500L);
        }
    }
}

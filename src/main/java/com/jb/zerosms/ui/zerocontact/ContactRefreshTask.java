/*
 * Runnable for the activity's delete flow: it posts message 99 to the activity's handler, then
 * asks the contacts cache to delete the activity's contact.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.ContactCacheManager;

import java.util.ArrayList;
import java.util.List;

class ContactRefreshTask implements Runnable {
    final DeleteContactListener listener;

    ContactRefreshTask(DeleteContactListener deleteContactListener) {
        this.listener = deleteContactListener;
    }

    @Override
    public void run() {
        List arrayList = new ArrayList();
        arrayList.add(Integer.valueOf(this.listener.activity.contactId));
        Message obtainMessage = this.listener.activity.handler.obtainMessage();
        obtainMessage.what = 99;
        // The message is sent before deleteContacts runs, so the handler may process it while the
        // deletion is still in progress.
        obtainMessage.sendToTarget();
        ContactCacheManager.getInstance().getContactsCache().deleteContacts(arrayList);
    }
}

/*
 * Wraps the detail activity's contact id in a one-element list and asks the shared contacts cache
 * to schedule a starred update using the activity's current isStarred flag.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.contact.ContactCacheManager;

import java.util.ArrayList;
import java.util.List;

class ContactDataTask implements Runnable {
    final ZeroContactDetailActivity activity;

    ContactDataTask(ZeroContactDetailActivity zeroContactDetailActivity) {
        this.activity = zeroContactDetailActivity;
    }

    @Override
    public void run() {
        List arrayList = new ArrayList();
        // The contact id and the isStarred flag are read when run executes, not when the task is
        // built.
        arrayList.add(Integer.valueOf(this.activity.contactId));
        ContactCacheManager.getInstance().getContactsCache().scheduleStarredUpdate(arrayList, this.activity.isStarred);
    }
}

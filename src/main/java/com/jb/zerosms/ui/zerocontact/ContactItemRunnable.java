/*
 * Defers an avatar refresh: run() passes the stored contact to the stored row holder's
 * updateAvatar.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.contact.ContactDataItem;

class ContactItemRunnable implements Runnable {
    final ContactItemHolder holder;
    final ContactDataItem contact;

    ContactItemRunnable(ContactItemHolder holder, ContactDataItem data) {
        this.holder = holder;
        contact = data;
    }

    @Override
    public void run() {
        holder.updateAvatar(contact);
    }
}

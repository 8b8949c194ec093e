/*
 * Adds a list of contacts one at a time through CallDataManager on a background thread. Each
 * attempt bumps the shared preference.importProgress and posts an ImportProgressRunnable to the UI
 * thread. The loop ends early when preference.importing or the static mIsImportCanceled flag is
 * set. The contacts cache is held busy for the whole run and fully reloaded once at the end. Then
 * message 1014 carries the success count and request id to the preference's handler.
 */
package com.jb.zerocontacts.setting;

import android.os.Message;

import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerosms.contact.ContactCacheManager;

import java.util.Iterator;
import java.util.List;

class ImportContactsRunnable implements Runnable {

    final List contacts;
    final ContactSetPreference preference;
    final int requestId;

    ImportContactsRunnable(ContactSetPreference preference, List contacts, final int requestId) {
        this.preference = preference;
        this.contacts = contacts;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        boolean importSuccess = false;
        int succCount = 0;
        // Cleared at the start so a cancel left over from an earlier import does not stop this
        // one.
        ContactSetPreference.mIsImportCanceled = false;
        if (contacts != null && contacts.size() > 0) {
            // batch the cache updates while importing, committed once at the end
            ContactCacheManager.getInstance().getContactsCache().setBusy(true);
            Iterator ite = contacts.iterator();
            while (ite.hasNext()) {
                // Checked before each contact, so a contact already being added finishes before a
                // cancel takes effect.
                if (preference.importing || ContactSetPreference.mIsImportCanceled) {
                    break;
                }
                importSuccess = CallDataManager.getInstance().addContact((RawContact) ite.next());
                if (importSuccess) {
                    succCount++;
                }
                // Counts attempts, not successes, and is not reset here. Example: three contacts
                // with two added raises importProgress by 3 while succCount ends at 2.
                preference.importProgress++;
                preference.runOnUiThread(new ImportProgressRunnable(this));
                importSuccess = false;
            }
            // The reload also runs after an early break, so a partial import still shows up.
            ContactCacheManager.getInstance().getContactsCache().requestFullReload();
            ContactCacheManager.getInstance().getContactsCache().setBusy(false);
            Message msg = new Message();
            msg.what = 1014;
            // arg1 holds the number actually added; arg2 echoes the constructor's request id.
            msg.arg1 = succCount;
            msg.arg2 = requestId;
            preference.handler.sendMessage(msg);
        } else {
            // A null or empty list returns without touching the cache or sending message 1014.
            return;
        }
    }

}

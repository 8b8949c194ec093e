/*
 * Background thread that copies every call-log entry from CallDataManager into preference.contacts
 * and shares that list through MainState.list. If entries exist, it sends message 1013 with their
 * count to the preference's handler. Otherwise it shows a no-data dialog on the UI thread. In both
 * cases it then waits 200 ms and dismisses the progress dialog it was given.
 */
package com.jb.zerocontacts.setting;

import android.app.ProgressDialog;
import android.os.Message;

import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerocontacts.main.state.MainState;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;

class LoadContactsThread extends Thread {

    final ContactSetPreference preference;
    final ProgressDialog dialog;

    LoadContactsThread(ContactSetPreference preference, ProgressDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (Loger.isD()) {
            Loger.e("Contact setting===>", "thread run");
        }
        List<RawContact> allCallLogs = CallDataManager.getInstance().getAllCallLogs();
        if (allCallLogs != null && allCallLogs.size() >= 1) {
            // A fresh list is built on each run, so earlier contents are replaced rather than
            // appended to.
            preference.contacts = new ArrayList<RawContact>();
            for (RawContact rawContact : allCallLogs) {
                preference.contacts.add(rawContact);
                if (preference.contacts.size() > 0) {
                    // After the loop, MainState.list refers to the same list object as
                    // preference.contacts.
                    MainState.list = null;
                    MainState.list = preference.contacts;
                }
            }
            Message msg = new Message();
            // The count comes from the source list and matches contacts.size(), since every entry
            // is copied.
            msg.arg1 = allCallLogs.size();
            msg.what = 1013;
            preference.handler.sendMessage(msg);
        } else {
            preference.runOnUiThread(new ShowMessageRunnable(this));
        }
        try {
            // An interrupt only prints its trace; the dismissal below still follows.
            sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Posted to the UI thread; any exception from posting is printed rather than ending
            // the thread abnormally.
            preference.runOnUiThread(new DismissDialogRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

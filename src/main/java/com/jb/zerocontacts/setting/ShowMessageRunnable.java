/*
 * Shows the no-data dialog through showSimStateDialog when LoadContactsThread finds no call-log
 * entries. It is meant to run on the UI thread.
 */
package com.jb.zerocontacts.setting;

import com.jb.zerodialer.R;

class ShowMessageRunnable implements Runnable {
    final LoadContactsThread thread;

    ShowMessageRunnable(LoadContactsThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.preference.showSimStateDialog(R.string.nodata_dialog_title, R.string.nodata_dialog_msg,
                0);
    }
}

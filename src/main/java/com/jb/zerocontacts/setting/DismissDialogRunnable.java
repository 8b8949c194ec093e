/*
 * Dismisses the progress dialog held by a LoadContactsThread. It is posted to the UI thread, where
 * dialogs must be handled.
 */
package com.jb.zerocontacts.setting;

class DismissDialogRunnable implements Runnable {
    final LoadContactsThread thread;

    DismissDialogRunnable(LoadContactsThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.dialog.dismiss();
    }
}

/*
 * Runs on the UI thread after a batch lookup and, if the database is open, re-notifies load
 * listeners through onDBInstalled.
 */
package com.jb.zerocontacts.location;

class LocationLoadCallback implements Runnable {
    final LocationLoadThread thread;
    LocationLoadCallback(LocationLoadThread thrd) {
        thread = thrd;
    }
    public void run() {
        if (thread.owner.isReady()) {
            thread.owner.onDBInstalled();
        }
    }
}

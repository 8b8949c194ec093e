/*
 * Background job started by GOPimBroadcastReceiver. It first sets the receiver's callLogRead flag
 * so that later start broadcasts are skipped. It then clears the call-data cache and rebuilds the
 * stranger search tree from all contacts.
 */
package com.jb.zerocontacts.receiver;

import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerocontacts.t9.search.SearchTreeManager;

class CallLogReader implements Runnable {

    final GOPimBroadcastReceiver receiver;

    CallLogReader(GOPimBroadcastReceiver rcvr) {
        receiver = rcvr;
    }

    @Override
    public void run() {
        receiver.callLogRead = true;
        CallDataManager.getInstance().clearCache();
        SearchTreeManager
                .getInstance()
                .updateStrangerTree(CallDataManager.getInstance().getAllContacts());
    }

}

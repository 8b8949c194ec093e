package com.jb.zerosms.contact;

import java.util.Iterator;

/**
 * On each listener, calls onLoaded and, when forced, onChanged as well. Afterwards it unregisters
 * the queued listeners and discards the queue.
 */
class ContactsRefreshTask
        implements Runnable {
    final boolean full;
    final boolean forced;
    final ContactsDataCache cache;

    ContactsRefreshTask(ContactsDataCache paramContactsDataCache, boolean paramBoolean1,
                        boolean paramBoolean2) {
        cache = paramContactsDataCache;
        full = paramBoolean1;
        forced = paramBoolean2;
    }

    @Override
    public void run() {
        synchronized (cache.listeners) {
            Iterator localIterator = cache.listeners.iterator();
            while (localIterator.hasNext()) {
                FrequentDataListener localFrequentDataListener = (FrequentDataListener) localIterator
                        .next();
                localFrequentDataListener.onLoaded(full);
                if (forced) {
                    localFrequentDataListener.onChanged(full);
                }
            }
            if (cache.pendingEntries != null) {
                Iterator localIterator2 = cache.pendingEntries.iterator();
                while (localIterator2.hasNext()) {
                    FrequentDataListener localFrequentDataListener2 = (FrequentDataListener) localIterator2
                            .next();
                    cache.removeListener(localFrequentDataListener2);
                }
                cache.pendingEntries.clear();
                cache.pendingEntries = null;
            }
            return;
        }
    }
}

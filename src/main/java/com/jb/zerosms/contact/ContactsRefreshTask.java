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

    ContactsRefreshTask(ContactsDataCache cache, boolean full,
                        boolean forced) {
        this.cache = cache;
        this.full = full;
        this.forced = forced;
    }

    @Override
    public void run() {
        synchronized (cache.listeners) {
            Iterator iterator = cache.listeners.iterator();
            while (iterator.hasNext()) {
                FrequentDataListener listener = (FrequentDataListener) iterator
                        .next();
                listener.onLoaded(full);
                if (forced) {
                    listener.onChanged(full);
                }
            }
            if (cache.pendingEntries != null) {
                Iterator pendingIterator = cache.pendingEntries.iterator();
                while (pendingIterator.hasNext()) {
                    FrequentDataListener pending = (FrequentDataListener) pendingIterator
                            .next();
                    cache.removeListener(pending);
                }
                cache.pendingEntries.clear();
                cache.pendingEntries = null;
            }
            return;
        }
    }
}

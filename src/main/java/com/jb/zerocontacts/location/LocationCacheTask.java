package com.jb.zerocontacts.location;

/**
 * Background lookup for one number; stores non-null results in the shared cache and reports them.
 */
class LocationCacheTask implements Runnable {
    final LocationUtils owner;
    final String number;
    final LocationResultListener listener;
    LocationCacheTask(LocationUtils locationUtils, String number, LocationResultListener l) {
        owner = locationUtils;
        this.number = number;
        this.listener = l;
    }
    public void run() {
        LocationInfo result = owner.queryLocation(number);
        if (result != null) {
            // The cache is a plain HashMap written here from a pool thread, so it is locked.
            synchronized (owner.cache) {
                owner.cache.put(number, result);
            }
            if (listener != null) {
                // callback in background thread
                listener.onLocationResult(number, result);
            }
        }
    }
}

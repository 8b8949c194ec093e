package com.jb.zerocontacts.location;

/**
 * Receives lookups started by requestLocation.
 */
public interface LocationResultListener {
    /**
     * The event is called on a background thread.
     * 
     * @param number
     * @param info
     */
    public void onLocationResult(String number, LocationInfo info);
}

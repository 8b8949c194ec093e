/*
 * Notified by onDBInstalled each time the location database is open.
 */
package com.jb.zerocontacts.location;

public interface LocationLoadListener {
    public void onLocationLoaded();
}

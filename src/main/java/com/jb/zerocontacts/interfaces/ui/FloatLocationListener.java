/*
 * Receives location results for the overlay. Each non-null result is posted to the service handler
 * as a LocationUpdateTask, so the view changes on the handler's thread.
 */
package com.jb.zerocontacts.interfaces.ui;

import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationResultListener;

class FloatLocationListener implements LocationResultListener {

    final PhoneFloatService service;

    FloatLocationListener(PhoneFloatService service) {
        this.service = service;
    }

    @Override
    public void onLocationResult(String number, LocationInfo info) {
        if (info != null) {
            service.handler.post(new LocationUpdateTask(this, info));
        }
    }
}

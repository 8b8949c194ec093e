/*
 * Runs on the service handler and shows the overlay's location line with the text of a received
 * LocationInfo, making the line visible first.
 */
package com.jb.zerocontacts.interfaces.ui;

import android.view.View;

import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerosms.util.Loger;

class LocationUpdateTask implements Runnable {

    final FloatLocationListener listener;
    final LocationInfo info;

    LocationUpdateTask(FloatLocationListener listener, LocationInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        if (Loger.isD()) {
            Loger.e("PhoneFloatService===>", "location");
        }
        listener.service.locationView.setVisibility(View.VISIBLE);
        listener.service.locationView.setText(info.location);
    }
}

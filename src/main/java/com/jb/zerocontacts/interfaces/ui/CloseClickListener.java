/*
 * Hides the service's overlay view on click; the view stays attached to the window manager until
 * the service is destroyed.
 */
package com.jb.zerocontacts.interfaces.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final PhoneFloatService service;

    CloseClickListener(PhoneFloatService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.floatView.setVisibility(View.GONE);
    }
}

/*
 * Observes touches without consuming them: onTouch returns false for every event, so the view's
 * own touch handling always runs.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.MotionEvent;
import android.view.View;

class ContactTouchListener implements View.OnTouchListener {
    final ZeroContactListFragment fragment;

    ContactTouchListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        }
        return false;
    }
}

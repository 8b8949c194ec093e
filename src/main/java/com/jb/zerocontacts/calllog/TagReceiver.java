/*
 * Holds one call detail screen and, on any broadcast it receives, has that screen reload its
 * contact header.
 */
package com.jb.zerocontacts.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the call detail header when a number is tagged (com.jb.zerodialer.addtag).
 */
class TagReceiver extends BroadcastReceiver {
    /**
     * The screen to refresh; the receiver keeps a strong reference to it for as long as the
     * receiver lives.
     */
    final CallDetailActivity activity;

    TagReceiver(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshContact();
    }
}

/*
 * On any broadcast it receives, has its MtkSimFeature reload the SIM ids, using the context given
 * at construction.
 */
package com.jb.zerocontacts.dualsim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the SIM ids of MtkSimFeature when a SIM card's state changes.
 */
class SimStateChangeReceiver extends BroadcastReceiver {
    final MtkSimFeature owner;
    final Context context;

    SimStateChangeReceiver(MtkSimFeature owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored context is passed, not the one onReceive gets, so every reload uses the same
        // context.
        owner.loadSimInfoIds(this.context);
    }
}

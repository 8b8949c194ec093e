/*
 * On any broadcast it receives, has its MtkGeminiFeatures reload the SIM ids, using the context
 * given at construction.
 */
package com.jb.zerocontacts.dualsim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the SIM ids of MtkGeminiFeatures when a SIM card's state changes.
 */
class GeminiSimStateReceiver extends BroadcastReceiver {
    final MtkGeminiFeatures owner;
    final Context context;

    GeminiSimStateReceiver(MtkGeminiFeatures owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored context is passed, not the one onReceive gets, so every reload uses the same
        // context.
        owner.loadSimInfo(this.context);
    }
}

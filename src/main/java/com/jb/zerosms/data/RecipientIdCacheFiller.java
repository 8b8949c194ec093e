/*
 * Runnable that refills the type-0 recipient cache, only when the SDK level is 5 or higher.
 */
package com.jb.zerosms.data;

import android.os.Build;

/**
 * Fills the recipient id cache.
 */
final class RecipientIdCacheFiller implements Runnable {
    @Override
    public void run() {
        if(Build.VERSION.SDK_INT >= 5) {
            RecipientIdCache.getInstance(0).fill();
        }
    }
}

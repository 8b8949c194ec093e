/*
 * A started-only service: onBind returns null, so clients cannot bind to it.
 */
package com.jb.zerocontacts.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once the start-up work runs; sticky, so the dialer's process, with its caches and
 * observers, is kept or brought back by the system.
 */
public class ZeroDialerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill the system restarts it, possibly with a null intent, which is ignored here.
        return START_STICKY;
    }
}

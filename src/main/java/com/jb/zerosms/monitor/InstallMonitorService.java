/*
 * Logs each reported package install as an "apk_installed" event and stops at once; it offers no
 * binding and is not restarted if killed.
 */
package com.jb.zerosms.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jb.zerosms.background.pro.BackgroundUploader;

/**
 * Started by ApkInstalledReceiver for every added package, whose name is in the "pkg" extra:
 * records the install, then stops.
 */
public class InstallMonitorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is skipped, but this start is still stopped.
		if (intent != null) {
			BackgroundUploader.logGeneralEvent("apk_installed", intent.getStringExtra("pkg"));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

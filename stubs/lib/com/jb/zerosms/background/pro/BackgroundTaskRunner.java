// Stand-in for the statistics client's start-up task (its background collection and upload): it
// only writes the call to the log.
package com.jb.zerosms.background.pro;

import android.util.Log;

public class BackgroundTaskRunner {

	public void run() {
		Log.i("BackgroundTaskRunner", "run");
	}
}

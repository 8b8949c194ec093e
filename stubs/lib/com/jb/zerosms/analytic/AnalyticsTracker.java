// Stand-in for the analytics SDK's session tracker (start, report and exit events sent to the
// analytics server): it only writes the calls to the log.
package com.jb.zerosms.analytic;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";

	public AnalyticsTracker(Context context) {
		Log.i(TAG, "create");
	}

	public void start() {
		Log.i(TAG, "start");
	}

	public void report() {
		Log.i(TAG, "report");
	}

	public void sendExitEvent() {
		Log.i(TAG, "sendExitEvent");
	}
}

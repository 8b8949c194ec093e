// Stand-in for the crash report SDK (catches crashes and sends them from its :CrashReport
// process): it only writes the call to the log.
package com.jb.report;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	public void init(Context context) {
		Log.i("CrashReport", "init");
	}
}

// Stand-in for the statistics client's background manager (keeps the upload work of the dialer
// process): it only writes the calls to the log.
package com.jb.zerosms.background.pro;

import android.util.Log;

public class ProBackgroundManager {

	private static final ProBackgroundManager INSTANCE = new ProBackgroundManager();

	public static ProBackgroundManager getInstance() {
		return INSTANCE;
	}

	public void shutdown() {
		Log.i("ProBackgroundManager", "shutdown");
	}
}

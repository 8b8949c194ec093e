/*
 * Download listener for one database uri; on completion it only writes a debug log with that uri
 * and the success flag.
 */
package com.jb.zerocontacts.location;

import com.jb.zerosms.util.Loger;

class LocationDownloadCallback implements DownloadListener {
	final LocationDataEngine engine;
	final String dblocation;
	LocationDownloadCallback(LocationDataEngine locationDataEngine, String path) {
		engine = locationDataEngine;
		dblocation = path;
	}

	@Override
	public void onDownloadComplete(boolean isSuccessful) {
		if (Loger.isD()) {
			Loger.d("LocationDataEngine", dblocation + " download success:" + isSuccessful);
		}
	}
}

// Stand-in for the GO statistics SDK (com.gau.go.gostaticsdk, not on any public registry), which
// gives the device its GO id: here the id is the Android id, and the calls are written to the log.
package com.gau.go.gostaticsdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class StatisticsHelper {

	private static final String TAG = "StatisticsHelper";

	public static void prepare(Context context) {
		Log.i(TAG, "prepare");
	}

	public static String getGoId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i(TAG, "getGoId: " + id);
		return id;
	}
}

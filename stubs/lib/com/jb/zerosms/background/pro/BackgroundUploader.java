// Stand-in for the statistics client that uploads usage events and log records to the statistics
// server (not available): it only writes what it is given to the log.
package com.jb.zerosms.background.pro;

import android.util.Log;

public class BackgroundUploader {

	private static final String TAG = "BackgroundUploader";

	private static void log(String method, String id, Object extra) {
		Log.i(TAG, method + ": " + id + (extra == null ? "" : " " + extra));
	}

	public static void logEvent(String id) {
		log("logEvent", id, null);
	}

	public static void logEvent(String id, String extra) {
		log("logEvent", id, extra);
	}

	public static void logEvent(String id, int value) {
		log("logEvent", id, value);
	}

	public static void logEvent(String id, int value, String extra) {
		log("logEvent", id, value + (extra == null ? "" : " " + extra));
	}

	public static void logClickEvent(String id, String extra) {
		log("logClickEvent", id, extra);
	}

	public static void logGeneralEvent(String id, String extra) {
		log("logGeneralEvent", id, extra);
	}

	public static void logUiEvent(String id) {
		log("logUiEvent", id, null);
	}

	public static void upload(String id) {
		log("upload", id, null);
	}

	public static void recordStatistic(String id) {
		log("recordStatistic", id, null);
	}

	public static void uploadStatistic(String id) {
		log("uploadStatistic", id, null);
	}

	public static void logPostEvent(String line) {
		log("logPostEvent", line, null);
	}

	public static void enqueue(LogRecord record) {
		log("enqueue", record.getClass().getSimpleName(), record.values);
	}

	public static void sendFullLog(FullLogRecord record) {
		log("sendFullLog", record.getClass().getSimpleName(), record.values);
	}
}

/*
 * Restarts the app in a fresh task. It gets the app's launch intent from the package manager,
 * clears the existing task, starts the intent, finishes the current activity, and then calls
 * MmsApp.stop.
 */
package com.jb.zerosms.language;

import android.app.Activity;
import android.content.Intent;

import com.jb.zerosms.MmsApp;

/**
 * Opens the app's start screen anew and ends this process, so the next process starts in the
 * chosen language.
 */
public class RestartRunnable implements Runnable {

	private final Activity activity;

	public RestartRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// NEW_TASK together with CLEAR_TASK removes the old activities, so nothing from the
		// previous language stays on the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
		MmsApp.stop(false);
	}
}

/*
 * Runs a permission check off the UI thread and reports the outcome to the about screen's handler,
 * as message code 1 when granted and 2 otherwise.
 */
package com.jb.zerosms.ui;

import android.os.Message;

import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.util.PermissionUtils;

class AboutCheckThread extends Thread {
	final AboutActivity activity;

	AboutCheckThread(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Obtaining the message from the activity's handler binds it to that handler, so the
		// result is delivered on the handler's thread.
		Message message = activity.handler.obtainMessage();

		if (PermissionUtils.checkPermission(this.activity, ServerConfig.retryLimit) == PermissionUtils.PERMISSION_GRANTED) {
			message.what = 1;
			activity.handler.sendMessage(message);
		} else {
			message.what = 2;
			activity.handler.sendMessage(message);
		}
	}
}

/*
 * Forwards every package or external-storage broadcast to the listener's handler as message 1 with
 * the intent attached, moving the handling off the main thread.
 */
package com.jb.zerosms.ui.zerocontact.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class AccountChangeReceiver extends BroadcastReceiver {

	final AccountChangeListener listener;
	
	AccountChangeReceiver(AccountChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = listener.handler.obtainMessage(1, intent);
        listener.handler.sendMessage(msg);
	}
}

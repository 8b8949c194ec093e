/*
 * Broadcast receiver whose only effect is a debug log line, written when debug logging is enabled.
 * It changes no fragment state.
 */
package com.jb.zerocontacts.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jb.zerosms.util.Loger;

class DbReadyReceiver extends BroadcastReceiver {
    final RecentCallsFragment fragment;

    DbReadyReceiver(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Loger.isD()) {
            Loger.e("RecentCallsFragment==>", "dbReady");
        }
    }
}

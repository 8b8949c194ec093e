/*
 * Opens the call detail screen for a tapped call-log row's number, passing the number under two
 * extra keys, and logs an event. It does nothing while the adapter is in selection mode.
 */
package com.jb.zerocontacts.calllog;

import android.content.Intent;
import android.view.View;

import com.jb.zerosms.background.pro.BackgroundUploader;

class CallDetailClickListener implements View.OnClickListener {
    final RecentCallsAdapter adapter;
    final CallLogItemHolder holder;

    CallDetailClickListener(RecentCallsAdapter adapter, CallLogItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.selectMode) {
            String number = holder.number;
            if (number != null) {
                Intent intent = new Intent(adapter.context, CallDetailActivity.class);
                intent.putExtra("phone_number", number);
                intent.putExtra("num_key", number);
                // A null number is skipped above and an empty one here, so for a blank row the
                // intent is built but never started.
                if (!number.equals("")) {
                    adapter.context.startActivity(intent);
                    BackgroundUploader.logEvent("call_right");
                }
            }
        }
    }
}

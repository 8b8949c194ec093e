/*
 * Relays the app's data broadcasts. Change notices turn into re-read broadcasts, and read-finished
 * or search-end notices become empty messages with fixed codes on the static handlers of
 * MainActivity and CallDetailActivity; a message is skipped when its handler is null. Call-log
 * reading runs on a new thread through CallLogReader and is guarded by callLogRead, which a
 * call-log change resets before it asks for a fresh read.
 */
package com.jb.zerocontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jb.zerocontacts.calllog.CallDetailActivity;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

public class GOPimBroadcastReceiver extends BroadcastReceiver {

    /**
     * CallLogReader sets this on its worker thread and the call-log-changed branch clears it;
     * while it is true, start-read requests on this instance are ignored.
     */
    boolean callLogRead = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals("com.jb.zerodialer.ACTION_START_READ_CALLLOG")) {
            // Because the flag is only set once the thread runs, two start broadcasts close
            // together can still each launch a reader.
            if (!callLogRead) {
                new Thread(new CallLogReader(this)).start();
            }
        } else if (action.equals("com.jb.zerodialer.ACTION_CONTACT_CHANGED")) {
            // A contact change does not rebuild anything itself; it only broadcasts the
            // start-read-contact action for whichever component listens for it.
            MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_START_READ_CONTACT"));
        } else if (action.equals("com.jb.zerodialer.ACTION_CALLLOG_CHANGED")) {
            // Reset before the broadcast below, so the start-read action it triggers is not
            // dropped by the guard above.
            callLogRead = false;

            MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_START_READ_CALLLOG"));
        } else if (action.equals("com.jb.zerodialer.ACTION_CONTACTS_READ_FINISHED")) {
            if (MainActivity.sHandler != null) {
                MainActivity.sHandler.sendEmptyMessage(1002);
            }
        } else if (action.equals("com.jb.zerodialer.ACTION_DATA_READ_FINISHED")) {
            if (MainActivity.sHandler != null) {
                // The log text names 1001 as MSG_PHONE_READ_FINISHED; both activities' handlers
                // get that same code.
                if (Loger.isD()) {
                    Loger.v("GOPimBroadcastReceiver", "MainActivity.sHandler:MSG_PHONE_READ_FINISHED");
                }

                MainActivity.sHandler
                        .sendEmptyMessage(1001);
            }
            if (CallDetailActivity.sHandler != null) {
                if (Loger.isD()) {
                    Loger.v("GOPimBroadcastReceiver", "CallDetailActivity.sHandler:MSG_PHONE_READ_FINISHED");
                }

                CallDetailActivity.sHandler
                        .sendEmptyMessage(1001);
            }
        } else if (action.equals("com.jb.zerodialer.ACTION_CALLLOG_READ_FINISHED")) {
            if (MainActivity.sHandler != null) {
                MainActivity.sHandler.sendEmptyMessage(1004);
            }
        } else if (action.equals("ACTION_DIAL_SEARCH_END")) {
            if (MainActivity.sHandler != null) {
                MainActivity.sHandler.sendEmptyMessage(1101);
            }
        }

        // This check stands outside the else-if chain, but since the action strings all differ, at
        // most one branch in the method matches.
        if (action.equals("com.jb.zerodialer.ACTION_UPDATE_CALLLOG_SMS_CONTACTS_MANUALLY")) {
            if (MainActivity.sHandler != null) {
                MainActivity.sHandler.sendEmptyMessage(1108);
            }
        }

        if (action.equals("com.jb.zerodialer.ACTION_TREE_BUILDED")) {
            if (MainActivity.sHandler != null) {
                MainActivity.sHandler.sendEmptyMessage(1015);
            }
        }
    }

}

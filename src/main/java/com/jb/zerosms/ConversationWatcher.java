/*
 * Process-wide singleton whose construction registers an observer on the mms-sms provider, plus a
 * static helper that broadcasts an unread count.
 */
package com.jb.zerosms;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import android.provider.Telephony;

public class ConversationWatcher {
	private static ConversationWatcher sInstance;
    static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");
    /**
     * With a null Handler, change callbacks arrive on the thread that delivers the notification,
     * not on the main thread.
     */
    private ContentObserver observer = new ConversationObserver(this, null);
    
    public static synchronized ConversationWatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationWatcher();
        }
        return sInstance;
    }
    
    private ConversationWatcher() {
    	// Passing true also reports changes to any URI under the mms-sms root.
    	MmsApp.getApplication().getContentResolver().registerContentObserver(Telephony.MmsSms.CONTENT_URI, true, observer);
    }
    
    public static void sendUnreadCount(int cnt) {
        Intent intent = new Intent("com.jb.zerosms.action.unreadcount.call");
        intent.putExtra("unread_count", cnt);
        MmsApp.getApplication().sendBroadcast(intent);
    }
}

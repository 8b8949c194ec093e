/*
 * Content observer that ConversationWatcher registers on the mms-sms provider; its callbacks
 * receive change notices and filter the URI but start no work for any of them.
 */
package com.jb.zerosms;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import android.provider.Telephony;

class ConversationObserver extends ContentObserver {
    final ConversationWatcher watcher;

    ConversationObserver(ConversationWatcher handle, Handler handler) {
        super(handler);

        watcher = handle;
    }
    
    @Override
    public void onChange(boolean self) {}

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
    	// Skipped while MmsApp.isSmsUpdating is true, for a null URI, and for both conversations
    	// URIs.
    	if (!MmsApp.isSmsUpdating && uri != null && !uri.equals(ConversationWatcher.CONVERSATIONS_URI) && !uri.equals(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI)) {
    		if (uri.equals(Telephony.MmsSms.CONTENT_URI)) {
    		}
    	}
    }
}

package com.jb.zerodialer;

import android.net.Uri;

/**
 * Stands in for the platform SMS provider (authority sms): the sms table behind content://sms.
 */
public class SmsStandIn extends SqliteStandIn {

    @Override
    protected String[] schema() {
        return new String[] { "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address,"
                + " date INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
                + " reply_path_present INTEGER, body, locked INTEGER DEFAULT 0)" };
    }

    @Override
    protected String table(Uri uri) {
        return "sms";
    }
}

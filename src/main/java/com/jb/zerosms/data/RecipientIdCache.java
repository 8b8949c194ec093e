/*
 * Keeps three caches keyed 0, 1 and 2 in a static map, built by init, which also schedules a
 * RecipientIdCacheFiller on the thread pool. fill reads all canonical addresses through
 * SmsMmsDbManager with the instance's type and replaces addressCache with id-to-address pairs.
 * init must run before getInstance, or lookups return null.
 */
package com.jb.zerosms.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches canonical addresses by recipient id.
 */
public class RecipientIdCache {

    public static synchronized RecipientIdCache getInstance(int type) {
        // Returns null for any type other than 0, 1 or 2, or before init.
        return (RecipientIdCache) instances.get(type);
    }

    private static HashMap instances = new HashMap();

    static public synchronized void init(Context context) {
        instances.put(0, new RecipientIdCache(context, 0));
        instances.put(1, new RecipientIdCache(context, 1));
        instances.put(2, new RecipientIdCache(context, 2));
        ThreadPool.getInstance().post(new RecipientIdCacheFiller(), 5);
    }

    private static Uri sAllCanonical = Uri.parse("content://mms-sms/canonical-addresses");
    private static Uri sSingleCanonicalAddressUri = Uri.parse("content://mms-sms/canonical-address");

    private int type;

    private final Context context;

    static public void onFilled() {
    }

    RecipientIdCache(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void fill() {
        if (Loger.isLoggable("Mms/cache", 2)) {
            Loger.d("Mms/cache", "[RecipientIdCache] fill: begin");
        }
        // With type 1, SmsMmsDbManager redirects this URI to the private provider.
        Cursor c = SmsMmsDbManager.query(context, sAllCanonical, null, null, null, null, type);
        if (c == null) {
            Loger.w("Mms/cache", "null Cursor in fill()");
            return;
        }

        try {
            // Clearing and refilling under one lock keeps readers that synchronise on addressCache
            // from seeing a partial set; column 0 is read as the id and column 1 as the address.
            synchronized(addressCache) {
                addressCache.clear();
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String number = c.getString(1);
                    addressCache.put(id, number);
                }
            }
        } finally {
            c.close();
        }
        if (Loger.isLoggable("Mms/cache", 2)) {
            Loger.d("Mms/cache", "[RecipientIdCache] fill: finished");
            // Reached only when the verbose logging check passes.
            onFilled();
        }

    }

    private final Map addressCache = new HashMap<Long, String>();
}

/*
 * Checks that the frequent-contacts cache ranks named contacts by their calls and messages of the
 * last 30 days. Rows are written straight into the SMS and call-log providers of the fixture's
 * resolver, each dated some days back. The cache's handler is then drained and its list reloaded
 * before the ordered names are compared.
 */
package com.jb.zerosms.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequentDataCacheTest {

    private static void add(Uri uri, String column, String number, long daysAgo) {
        ContentValues v = new ContentValues();
        v.put(column, number);
        // One day is 86400000 ms, and the long literal keeps the product from overflowing int: 40
        // days gives 3456000000.
        v.put("date", System.currentTimeMillis() - daysAgo * 86400000L);
        ContactsFixture.resolver().insert(uri, v);
    }

    @Test
    public void ranksContactsByCallsAndMessagesOfTheLast30Days() {
        ContactsFixture.fill();
        add(Uri.parse("content://sms"), "address", "5550102", 4);
        add(Calls.CONTENT_URI, Calls.NUMBER, "5550102", 3);
        add(Calls.CONTENT_URI, Calls.NUMBER, "+15550101", 1);
        add(Calls.CONTENT_URI, Calls.NUMBER, "5550101", 2);
        add(Calls.CONTENT_URI, Calls.NUMBER, "+15550101", 3);
        for (int i = 0; i < 3; i++) {
            add(Calls.CONTENT_URI, Calls.NUMBER, "5550102", 40);
            add(Calls.CONTENT_URI, Calls.NUMBER, "5559999", 1);
        }
        FrequentDataCache frequent = FrequentDataCache.getInstance();
        // Runs what is queued on the cache's handler first, so reloadContacts works on a settled
        // cache.
        shadowOf(frequent.handler.getLooper()).idle();
        frequent.reloadContacts();
        // Bob 3 calls, Alice a message and a call (her older calls do not count); the stranger has no name
        assertEquals("Bob Alice", ContactsFixture.names(frequent.getContacts()));
    }
}

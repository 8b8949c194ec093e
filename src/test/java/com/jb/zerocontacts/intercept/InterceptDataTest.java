/*
 * Checks that the intercept database reaches the app's content provider and that
 * ContactsInterceptCache loads exact numbers and prefixes from it. The nested App and reset() are
 * shared by the other intercept tests through @Config and direct calls. They let each test start
 * from an empty database held by fresh singletons, without running the app's full start-up.
 */
package com.jb.zerocontacts.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.ZeroDialerInterceptDataProvider;
import com.jb.zerosms.MmsApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = InterceptDataTest.App.class)
public class InterceptDataTest {

    /** The app object the code reaches through MmsApp.getApplication(), without its start-up. */
    public static class App extends MmsApp {
        @Override
        public void onCreate() {
            // Leaves out super.onCreate(), so that the app's own start-up never runs in these
            // tests, and still makes MmsApp.getApplication() return this instance.
            ReflectionHelpers.setStaticField(MmsApp.class, "sInstance", this);
        }
    }

    private Application ctx;
    private InterceptDBOpenHelper helper;

    /** The singletons still hold the database of the test before. */
    static InterceptDBOpenHelper reset() {
        // Both singletons are cleared so that the cache cannot keep serving data from the earlier
        // helper.
        ReflectionHelpers.setStaticField(InterceptDBOpenHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactsInterceptCache.class, "instance", null);
        return InterceptDBOpenHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        helper = reset();
    }

    private static PhoneNumEntry number(String number, int category, boolean intercept) {
        PhoneNumEntry entry = new PhoneNumEntry();
        entry.set_phoneNumber(number);
        entry.set_category(category);
        entry.set_isIntercept(intercept);
        return entry;
    }

    @Test
    public void listsAndLogReachTheProvider() {
        // Category 2 with intercept on; the cache test below expects such an entry among the
        // blocked numbers.
        helper.insertNumber(number("5550001", 2, true));
        PhoneNumEntry white = number("5550002", 3, false);
        helper.insertNumber(white);
        white.set_name("Ann");
        // Only the row stored under 5550002 gains the name, so reading "Ann" back proves the
        // update reached the database.
        helper.updateOneNumRecord(white);
        InterceptLogEntry log = new InterceptLogEntry();
        log.set_phoneNumber("5550001");
        log.set_isRead(1);
        helper.addOneLogEntry(log);

        // Registers the provider under its authority so that the resolver calls below are routed
        // to it.
        Robolectric.setupContentProvider(ZeroDialerInterceptDataProvider.class, ZeroDialerInterceptDataProvider.AUTHORITY);
        ContentResolver resolver = ctx.getContentResolver();
        Cursor c = resolver.query(Uri.parse(ZeroDialerInterceptDataProvider.ITEM_INTERCEPT_NUM_CONTENT_URI), null,
                "_CATEGORY in (1,3)", null, null);
        // Of the two numbers, only the category 3 entry falls within the filter.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Ann", c.getString(c.getColumnIndex("_NAME")));
        c.close();
        // A log stored with isRead 1 is expected to count as unread.
        assertEquals(1, helper.countUnreadLogs());
        Uri logs = Uri.parse(ZeroDialerInterceptDataProvider.ITEM_INTERCEPT_LOG_CONTENT_URI);
        // The delete goes through the provider; the helper then sees an empty log table, so both
        // write to the same database.
        resolver.delete(logs, "_PHONE_NUMBER=?", new String[] {"5550001"});
        assertEquals(0, helper.getAllLogs().size());
    }

    @Test
    public void cacheFindsBlackNumbersAndPrefixes() {
        helper.insertNumber(number("5550001", 2, true));
        helper.insertNumber(number("5550003", 2, false));
        helper.insertNumber(number("0101", 0, true));
        helper.insertNumber(number("0102", 1, false));
        // a new cache loads what the database holds
        ReflectionHelpers.setStaticField(ContactsInterceptCache.class, "instance", null);
        ContactsInterceptCache cache = ContactsInterceptCache.instance();
        cache.create();
        assertTrue(cache.getPhoneNumEntry("5550001").get_isIntercept());
        assertFalse(cache.getPhoneNumEntry("5550003").get_isIntercept());
        // Only 5550001 is expected. 5550003 has intercept off, and the category 0 and 1 rows act
        // as prefixes rather than numbers.
        assertEquals(1, cache.getAllBlacksNums().size());
        assertTrue(cache.isPhoneNumComformToBlacksPrefix("0101777"));
        assertFalse(cache.isPhoneNumComformToBlacksPrefix("0102777"));
        // A category 1 prefix is expected to act as an allowing prefix.
        assertTrue(cache.isPhoneNumComformToWhitesPrefix("0102777"));
    }
}

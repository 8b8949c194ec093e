/*
 * Builds the contacts data that the cache and screen tests read. fill registers the provider
 * implementations through StandIns and inserts raw contacts through the application's
 * ContentResolver, each with a name row and optional phone or photo rows. It then stars Alice and
 * keeps each contact id in a static field that the tests import. load resets the groups cache
 * singleton, runs fill, initialises ContactCacheManager and idles the contacts cache's work
 * looper, so the first load is complete when the cache is returned. The id fields are 0 until fill
 * has run.
 */
package com.jb.zerosms.contact;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.jb.zerodialer.StandIns;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The stand-in providers (StandIns), filled as a contacts app would: Alice (starred; 555 0102,
 * 555-0199), Bob (+1 555-0101, a photo) and Carl (no number).
 */
public class ContactsFixture {
    /**
     * Contact ids assigned by the provider during the last fill; tests compare them with cache ids
     * and narrow them to int where the cache wants int.
     */
    public static long alice, bob, carl;

    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    public static void fill() {
        StandIns.register();
        alice = add("Alice", Phone.CONTENT_ITEM_TYPE, "555 0102", Phone.CONTENT_ITEM_TYPE, "555-0199");
        bob = add("Bob", Phone.CONTENT_ITEM_TYPE, "+1 555-0101", Photo.CONTENT_ITEM_TYPE, new byte[] { 1, 2 });
        carl = add("Carl");
        ContentValues starred = new ContentValues();
        starred.put(Contacts.STARRED, 1);
        // Starring is written to the aggregate contact row under its contact id, not to the raw
        // contact.
        resolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, alice), starred, null, null);
    }

    /**
     * fill, then the caches started over the stand-ins, the groups cache of an earlier test, which
     * init keeps, dropped; returns the loaded contacts cache.
     */
    public static ContactsDataCache load() {
        // This has to happen before init; otherwise the groups cache built in an earlier test
        // would be kept and would read data that is no longer there.
        ReflectionHelpers.setStaticField(GroupsDataCache.class, "instance", null);
        fill();
        ContactCacheManager.init(RuntimeEnvironment.getApplication());
        ContactsDataCache cache = ContactCacheManager.getInstance().getContactsCache();
        // Idling the work handler's looper runs the queued load at once. Without it the contact
        // lists would still be empty when the test reads them.
        shadowOf(cache.workHandler.getLooper()).idle();
        return cache;
    }

    /** The names of the items, in order. */
    public static String names(List items) {
        StringBuilder s = new StringBuilder();
        for (Object o : items) {
            s.append(((ContactDataItem) o).getName()).append(' ');
        }
        return s.toString().trim();
    }

    /** A raw contact with its name and data rows (mimetype, value pairs); returns its contact id. */
    public static long add(String name, Object... rows) {
        // Inserting empty values creates a raw contact; parseId reads the new row id from the
        // returned uri.
        long raw = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        insert(raw, StructuredName.CONTENT_ITEM_TYPE, name);
        // rows holds mimetype and value pairs, so an odd length throws on rows[i + 1]. For
        // example, add("Bob", Phone, "+1 555-0101", Photo, bytes) writes three data rows, counting
        // the name row.
        for (int i = 0; i < rows.length; i += 2) {
            insert(raw, (String) rows[i], rows[i + 1]);
        }
        // The contact id is read back from the raw contact because the provider, not the caller,
        // assigns the aggregate contact.
        Cursor c = resolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw),
                new String[] { RawContacts.CONTACT_ID }, null, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    private static void insert(long raw, String mimetype, Object value) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, mimetype);
        // A byte array goes into the photo column; any other value must be a String, or the cast
        // throws.
        if (value instanceof byte[]) {
            v.put(Photo.PHOTO, (byte[]) value);
        } else {
            v.put(Data.DATA1, (String) value);
        }
        // Phone rows are typed as mobile, which the detail screen shows as the "Mobile" label.
        if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
            v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        }
        resolver().insert(Data.CONTENT_URI, v);
    }
}

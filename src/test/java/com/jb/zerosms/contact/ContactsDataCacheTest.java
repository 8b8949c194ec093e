/*
 * Checks the contacts cache against the provider the fixture fills. Loading must build the sorted
 * contact, starred and phone-entry lists and a lookup that finds a contact by any formatting of
 * its number. Starring and deleting must write through to the provider, and a raw contact deleted
 * outside the cache must drop out on the next change check. Each test begins with
 * ContactsFixture.load, so the cache has finished its first load before anything is read.
 */
package com.jb.zerosms.contact;

import static com.jb.zerosms.contact.ContactsFixture.alice;
import static com.jb.zerosms.contact.ContactsFixture.bob;
import static com.jb.zerosms.contact.ContactsFixture.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.jb.zerosms.ui.contacts.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsDataCacheTest {

    @Test
    public void loadsSortedListsAndFindsAContactByAnyFormOfItsNumber() {
        ContactsDataCache cache = ContactsFixture.load();
        // Carl has no number, so he is left out
        assertEquals("Alice Bob", names(cache.getContacts()));
        assertEquals("Alice", names(cache.getStarredContacts()));
        List<String> numbers = new ArrayList<String>();
        for (Object o : cache.getPhoneEntries()) {
            numbers.add(((ContactItem) o).firstPhone.number);
        }
        // Alice's two numbers come before Bob's, following the contact order, and each is stored
        // with its spaces and dashes removed: "+1 555-0101" becomes "+15550101".
        assertEquals(Arrays.asList("5550102", "5550199", "+15550101"), numbers);
        // The lookup matches the stored number, the dashed local form without the "+1", and the
        // bracketed form. All three must return the very same cached item, not a copy.
        assertSame(cache.getItem(bob), cache.getItemByNumber("+15550101"));
        assertSame(cache.getItem(bob), cache.getItemByNumber("555-0101"));
        assertSame(cache.getItem(alice), cache.getItemByNumber("(555) 0199"));
    }

    @Test
    public void deleteAndStarReachTheProvider() {
        ContactsDataCache cache = ContactsFixture.load();
        // setStarred takes int ids, so the long contact id is narrowed here. Alice is already
        // starred, so two starred contacts are expected afterwards.
        cache.setStarred(new ArrayList<Integer>(Arrays.asList((int) bob)), true);
        assertEquals("Alice Bob", names(cache.getStarredContacts()));
        Cursor c = ContactsFixture.resolver().query(Contacts.CONTENT_URI, null, "starred = 1", null, "_id");
        assertEquals(2, c.getCount());
        c.close();

        // deleteContacts returns true when the delete succeeded. The check below reads the
        // provider directly, so it proves Alice's raw contact rows are gone, not only the cache
        // entry.
        assertTrue(cache.deleteContacts(new ArrayList<Integer>(Arrays.asList((int) alice))));
        assertEquals("Bob", names(cache.getContacts()));
        c = ContactsFixture.resolver().query(RawContacts.CONTENT_URI, null, "contact_id = " + alice, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void aContactDeletedElsewhereLeavesTheCacheOnTheNextCheck() {
        ContactsDataCache cache = ContactsFixture.load();
        // The first check runs before the outside delete, so the delete is the only change the
        // second check has to notice.
        cache.refreshChanges();
        ContactsFixture.resolver().delete(RawContacts.CONTENT_URI, "contact_id = " + bob, null);

        cache.refreshChanges();
        assertEquals("Alice", names(cache.getContacts()));
        // getItem returns null for a contact id the cache no longer holds.
        assertNull(cache.getItem(bob));
    }
}

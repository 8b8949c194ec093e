/*
 * Exercises the groups cache against the provider. It covers creating, renaming, filling and
 * deleting a group, and keeping a new group under the id the provider returns. It also checks that
 * an added account is listed once as a group across two reloads, and that member changes skip ids
 * without a raw contact and remove only membership rows. Each test calls ContactsFixture.load
 * first, so the groups cache is new and the fixture contacts exist. Assertions count provider rows
 * directly, so they check what was written and not only what the cache holds.
 */
package com.jb.zerosms.contact;

import static com.jb.zerosms.contact.ContactsFixture.alice;
import static com.jb.zerosms.contact.ContactsFixture.bob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupsDataCacheTest {

    /**
     * Counts the rows of uri that match selection; a null selection counts every row. The cursor
     * is closed before returning.
     */
    private static int rows(Uri uri, String selection) {
        Cursor c = ContactsFixture.resolver().query(uri, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void createsRenamesFillsAndDeletesAGroup() {
        ContactsFixture.load();
        GroupsDataCache groups = ContactCacheManager.getInstance().getGroupsCache();
        int id = groups.createGroup("Team");
        assertEquals("Team", groups.getGroupById(id).getName());
        // The group is read back from the provider before it is renamed.
        groups.reload();
        assertTrue(groups.renameGroup("Crew", id));
        assertEquals(1, rows(Groups.CONTENT_URI, "title = 'Crew'"));

        // syncMembers sets the membership to exactly the given ids. Two membership rows result
        // here, and the second call, with only Bob, takes Alice out again.
        groups.syncMembers(id, new ArrayList<Long>(Arrays.asList(alice, bob)));
        // Membership data rows keep the group id in data1.
        assertEquals(2, rows(Data.CONTENT_URI, "mimetype = 'vnd.android.cursor.item/group_membership' AND data1 = " + id));
        groups.syncMembers(id, new ArrayList<Long>(Arrays.asList(bob)));
        // The cache reflects the new membership without a reload.
        assertEquals(Arrays.asList(bob), groups.getGroupById(id).getIds());
        groups.reload();
        assertEquals("Bob", ContactsFixture.names(groups.getGroupById(id).getItems()));

        // deleteGroups takes int ids. Afterwards no group row is left in the provider at all.
        assertTrue(groups.deleteGroups(new ArrayList<Integer>(Arrays.asList(id))));
        assertNull(groups.getGroupById(id));
        assertEquals(0, rows(Groups.CONTENT_URI, null));
    }

    @Test
    public void aNewGroupIsKeptUnderTheIdTheProviderGaveIt() {
        ContactsFixture.load();
        GroupsDataCache groups = ContactCacheManager.getInstance().getGroupsCache();
        // groups 1 to 11, then 2 to 11 deleted: the cache guesses 2, the provider gives 12
        for (int i = 1; i <= 11; i++) {
            ContentValues title = new ContentValues();
            title.put(Groups.TITLE, "G" + i);
            ContactsFixture.resolver().insert(Groups.CONTENT_URI, title);
        }
        ContactsFixture.resolver().delete(Groups.CONTENT_URI, "_id > 1", null);
        groups.reload();

        // The provider keeps counting after the deletes, so the new group is kept and looked up
        // under 12, and nothing is stored under 2.
        assertEquals(12, groups.createGroup("Team"));
        assertEquals("Team", groups.getGroupById(12).getName());
        assertNull(groups.getGroupById(2));
    }

    @Test
    public void theGoogleAccountIsListedOnceAsAGroup() {
        ContactsFixture.load();
        GroupsDataCache groups = ContactCacheManager.getInstance().getGroupsCache();
        // The account is added through the AccountManager shadow after load. The two reloads that
        // follow must not list it twice.
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@mail.example", "com.google"));
        groups.reload();
        groups.reload();

        int listed = 0;
        for (Object group : groups.getGroups()) {
            listed += ((ContactIdGroup) group).getName().equals("me@mail.example") ? 1 : 0;
        }
        assertEquals(1, listed);
        // The account's group is found by name, and its ids include Alice.
        assertTrue(groups.getGroupByName("me@mail.example").getIds().contains(alice));
    }

    @Test
    public void memberChangesKeepTheCacheAndTheOtherDataRows() {
        ContactsFixture.load();
        GroupsDataCache groups = ContactCacheManager.getInstance().getGroupsCache();
        int id = groups.createGroup("Team");
        // 999 has no raw contact, so only Alice is written
        groups.syncMembers(id, new ArrayList<Long>(Arrays.asList(alice, 999L)));
        // Alice is in the cached group right away, with no reload.
        assertTrue(groups.getGroupById(id).getIds().contains(alice));

        // a phone number that reads like the group id stays when Dan leaves the group
        long dan = ContactsFixture.add("Dan", Phone.CONTENT_ITEM_TYPE, String.valueOf(id));
        ContactCacheManager.getInstance().getContactsCache().doFullLoad();
        groups.addContactToGroups((int) dan, Arrays.asList(id));
        groups.removeContactsFromGroup((int) dan, Arrays.asList(id));
        // Dan's phone row, whose data1 equals the group id, must survive. Only his membership row
        // may go.
        assertEquals(1, rows(Data.CONTENT_URI, "contact_id = " + dan + " AND mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'"));
        assertEquals(0, rows(Data.CONTENT_URI, "contact_id = " + dan + " AND mimetype = 'vnd.android.cursor.item/group_membership'"));
    }
}

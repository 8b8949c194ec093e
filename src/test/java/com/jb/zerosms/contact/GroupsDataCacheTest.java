/*
 * Takes one group through the groups cache from creation to deletion, checking both what the cache
 * reports and the rows it leaves in the groups and data providers.
 */
package com.jb.zerosms.contact;

import static com.jb.zerosms.contact.ContactsFixture.alice;
import static com.jb.zerosms.contact.ContactsFixture.bob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupsDataCacheTest {

    /**
     * Counts the rows that match a raw SQL selection, or all rows when selection is null, and
     * closes the cursor before returning.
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
        groups.reload();
        assertTrue(groups.renameGroup("Crew", id));
        assertEquals(1, rows(Groups.CONTENT_URI, "title = 'Crew'"));

        // Syncing to a list replaces the membership: the first call adds two membership rows, and
        // the second, with only bob, leaves just his id.
        groups.syncMembers(id, new ArrayList<Long>(Arrays.asList(alice, bob)));
        assertEquals(2, rows(Data.CONTENT_URI, "mimetype = 'vnd.android.cursor.item/group_membership' AND data1 = " + id));
        groups.syncMembers(id, new ArrayList<Long>(Arrays.asList(bob)));
        assertEquals(Arrays.asList(bob), groups.getGroupById(id).getIds());
        groups.reload();
        // After the reload, the group's items list the one remaining member by name.
        assertEquals("Bob", ContactsFixture.names(groups.getGroupById(id).getItems()));

        assertTrue(groups.deleteGroups(new ArrayList<Integer>(Arrays.asList(id))));
        assertNull(groups.getGroupById(id));
        // Zero rows in all means the fixture starts with no other groups.
        assertEquals(0, rows(Groups.CONTENT_URI, null));
    }
}

/*
 * UI tests for the contact detail, groups list, group members, contact picker and account settings
 * screens, each run over the data from ContactsFixture.load. Most helpers come from
 * ContactsTabsTest: click, next, answer, waitFor, count, row and rows. Two are local: start builds
 * and sets up a screen from an intent, and details renders detail rows as text. Picked groups pass
 * between screens through ContactAccountData.getInstance("cache4"), and picked persons or numbers
 * through SelectionCache, so tests clear these before relying on them. Results that arrive later
 * are awaited with waitFor on list or provider counts.
 */
package com.jb.zerosms.ui.zerocontact;

import static com.jb.zerosms.contact.ContactsFixture.load;
import static com.jb.zerosms.ui.zerocontact.ContactsTabsTest.answer;
import static com.jb.zerosms.ui.zerocontact.ContactsTabsTest.click;
import static com.jb.zerosms.ui.zerocontact.ContactsTabsTest.count;
import static com.jb.zerosms.ui.zerocontact.ContactsTabsTest.next;
import static com.jb.zerosms.ui.zerocontact.ContactsTabsTest.row;
import static com.jb.zerosms.ui.zerocontact.ContactsTabsTest.rows;
import static com.jb.zerosms.ui.zerocontact.ContactsTabsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.zerodialer.R;
import com.jb.zerodialer.Start;
import com.jb.zerosms.MmsConfig;
import com.jb.zerosms.contact.ContactIdGroup;
import com.jb.zerosms.contact.ContactsDataCache;
import com.jb.zerosms.contact.ContactsFixture;
import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.ui.contacts.ContactItem;
import com.jb.zerosms.ui.preference.notification.NewMusicPickerActivity;
import com.jb.zerosms.ui.zerocontact.data.ContactAccountData;
import com.jb.zerosms.ui.zerocontact.data.ContactDisplayInfo;
import com.jb.zerosms.ui.zerocontact.data.RawContactEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The contact detail, groups, group members, contact picker and account screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the screen through create, start and resume, so its views and list are in
        // place when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String details(ListView list) {
        StringBuilder s = new StringBuilder();
        // Row 0 is skipped. Each later row is read as a ContactDisplayInfo and rendered as
        // "packageName: value; ", for example "Mobile: 5550102; ".
        for (int i = 1; i < list.getCount(); i++) {
            ContactDisplayInfo info = (ContactDisplayInfo) list.getItemAtPosition(i);
            s.append(info.packageName).append(": ").append(info.value).append("; ");
        }
        return s.toString();
    }

    @Test
    public void detailShowsDialsCopiesStarsGroupsAndDeletes() throws Exception {
        load();
        // The group is created and reloaded before the screen opens, so the groups row has a group
        // it can offer.
        int team = GroupsDataCache.getInstance().createGroup("Team");
        GroupsDataCache.getInstance().reload();
        ZeroContactDetailActivity detail = start(ZeroContactDetailActivity.class,
                new Intent().putExtra("contact_id", (int) ContactsFixture.alice));
        ListView list = (ListView) detail.findViewById(R.id.contact_detail_list);
        // Waits until the list holds more than its first row.
        waitFor(() -> list.getCount() > 1);
        assertEquals("Alice", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // each number with its label, and its location once the location data is there
        assertTrue(details(list).matches("Mobile.*: 5550102; Mobile.*: 5550199; Groups: No group; Ringtone: Default ringtone; "));
        // A tap on row 1 dials Alice's first number.
        click(list, 1, false);
        assertEquals("tel:5550102", next(detail).getData().toString());
        // A long press on row 2 opens a dialog, and its first item copies that number to the
        // clipboard.
        click(list, 2, true);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.slide_audiosel_listView)).performItemClick(null, 0, 0);
        assertEquals("5550199", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Alice is starred; the star takes it off in the provider
        detail.findViewById(R.id.zero_contact_star_button).performClick();
        waitFor(() -> count(Contacts.CONTENT_URI, "starred = 1") == 0);

        // the group row picks groups in the group list; the picked ones are saved
        click(list, 3, false);
        Intent pick = next(detail);
        // The groups row opens the groups list in select mode (enter_mode 1). The test then puts
        // Team into the shared selection, as a tap there would, and returns OK with no data; the
        // detail reads the pick from that selection.
        assertEquals(1, pick.getIntExtra("enter_mode", 0));
        ContactAccountData.getInstance("cache4").addContactId(team);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, null);
        waitFor(() -> details(list).contains("Groups: Team;"));
        // Exactly one membership row for Team is written.
        assertEquals(1, count(Data.CONTENT_URI, "mimetype = 'vnd.android.cursor.item/group_membership' AND data1 = " + team));

        detail.findViewById(R.id.zero_contact_menu_button).performClick();
        // The menu's settings button leads to a confirmation. Once it is confirmed, the screen
        // closes and Alice's raw contacts leave the provider.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_settings_button).performClick();
        answer(null);
        waitFor(() -> detail.isFinishing() && count(RawContacts.CONTENT_URI, "contact_id = " + ContactsFixture.alice) == 0);
    }

    @Test
    public void groupsListCreatesAGroupAndPicksGroups() throws Exception {
        load();
        // a provider holds some group already, as the platform one does
        GroupsDataCache.getInstance().createGroup("Family");
        GroupsDataCache.getInstance().reload();
        ZeroGroupsListActivity groups = start(ZeroGroupsListActivity.class, new Intent());
        // The right image opens the new-group dialog, and answer names the group "Team".
        groups.findViewById(R.id.rightImg).performClick();
        answer("Team");
        waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);
        Intent members = next(groups);
        assertEquals(ZeroGroupMembers.class.getName(), members.getComponent().getClassName());
        assertTrue(members.getBooleanExtra("new_group", false));
        assertEquals("Team", members.getStringExtra("groupName"));
        // The members screen receives the provider's id for the new group, which must already
        // exist under that id and title.
        long team = members.getLongExtra("group_id", -1);
        assertEquals(1, count(Groups.CONTENT_URI, "_id = " + team + " AND title = 'Team'"));

        // in select mode a tap ticks the group for the caller
        ContactAccountData.getInstance("cache4").clear();
        ZeroGroupsListActivity pick = start(ZeroGroupsListActivity.class, new Intent().putExtra("enter_mode", 1));
        ListView list = (ListView) pick.findViewById(R.id.listView);
        // Two groups are listed, Family and Team. Their order is not assumed, so the index is
        // chosen by name.
        waitFor(() -> list.getCount() == 2);
        click(list, "Team".equals(((ContactIdGroup) list.getItemAtPosition(0)).getName()) ? 0 : 1, false);
        assertTrue(ContactAccountData.getInstance("cache4").containsContactId(team));
        // btn3 closes the picker with RESULT_OK.
        pick.findViewById(R.id.btn3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
    }

    /** The launcher's screen, its contacts tab opened from the tab bar, once the list is there. */
    static ListView contactsTab(Activity main) throws Exception {
        // The tab opens the fragment tagged "contacts_tab". Idling lets the fragment appear, and
        // the wait ends once the list has more than two rows.
        main.findViewById(R.id.tliFavorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((ZeroContactListFragment) main.getFragmentManager().findFragmentByTag("contacts_tab")).pinnedHeaderListView;
        waitFor(() -> list.getCount() > 2);
        return list;
    }

    @Test
    public void newGroupDialogOffersSaveOnlyForAName() throws Exception {
        load();
        Activity main = Start.launch(null);
        // Row 1 of the contacts tab starts the groups list, which is then built from the intent it
        // started.
        click(contactsTab(main), 1, false);
        start(ZeroGroupsListActivity.class, next(main)).findViewById(R.id.rightImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Save is disabled while the name is empty and enabled once a name is typed.
        assertFalse(dialog.findViewById(R.id.button_positive).isEnabled());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Team");
        assertTrue(dialog.findViewById(R.id.button_positive).isEnabled());
    }

    @Test
    public void ringtoneRowPicksTheContactsRingtone() throws Exception {
        load();
        Activity main = Start.launch(null);
        ListView contacts = contactsTab(main);
        // row returns Bob's list index, and tapping it starts his detail screen.
        click(contacts, row(contacts, "Bob"), false);
        ZeroContactDetailActivity detail = start(ZeroContactDetailActivity.class, next(main));
        ListView list = (ListView) detail.findViewById(R.id.contact_detail_list);
        waitFor(() -> details(list).contains("Ringtone: Default ringtone;"));
        // Bob has one number, so his rows are Mobile at 1, Groups at 2 and Ringtone at 3; for
        // Alice, who has two numbers, the ringtone row would be 4.
        click(list, 3, false);
        Intent pick = next(detail);
        // The picker is started from the detail's own intent. Choosing the default row and saving
        // sets its result, and the main looper is idled before that result is handed back.
        NewMusicPickerActivity picker = start(NewMusicPickerActivity.class, pick);
        picker.findViewById(R.id.default_row).performClick();
        picker.findViewById(R.id.settings_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String chosen = picker.getString(R.string.default_ringtone);
        // The chosen ringtone uri string is stored in the custom_ringtone column of Bob's raw
        // contact.
        assertEquals(1, count(RawContacts.CONTENT_URI, "contact_id = " + ContactsFixture.bob + " AND custom_ringtone = '" + chosen + "'"));
        waitFor(() -> details(list).contains("Ringtone: " + ZeroContactDetailActivity.getRingtoneTitle(chosen) + ";"));
        click(list, 3, false);
        // Opening the ringtone row again passes the stored ringtone as the existing uri.
        assertEquals(Uri.parse(chosen), next(detail).getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
    }

    @Test
    public void groupMembersTextsRemovesRenamesAndDeletes() throws Exception {
        load();
        GroupsDataCache cache = GroupsDataCache.getInstance();
        int team = cache.createGroup("Team");
        // addContactToGroups takes an int contact id and a list of group ids.
        cache.addContactToGroups((int) ContactsFixture.alice, Arrays.asList(team));
        cache.addContactToGroups((int) ContactsFixture.bob, Arrays.asList(team));
        cache.reload();
        ZeroGroupMembers group = start(ZeroGroupMembers.class,
                new Intent().putExtra("group_id", (long) team).putExtra("groupName", "Team"));
        ListView list = group.listView;
        // Four rows: the section letters A and B, each followed by its contact.
        waitFor(() -> list.getCount() == 4);
        assertEquals("A Alice B Bob", rows(list));
        new GroupSwipeListener(group).onCallItemClick(row(list, "Bob"));
        // The swipe's call action dials Bob's number, and the "+" is encoded as %2B in the tel
        // uri.
        assertEquals("tel:%2B15550101", next(group).getData().toString());
        click(list, row(list, "Alice"), false);
        // A tap opens the detail screen with Alice's contact id.
        assertEquals(ContactsFixture.alice, next(group).getIntExtra("contact_id", -1));

        // a long press selects Bob, and the bar takes him out of the group
        click(list, row(list, "Bob"), true);
        // After confirming, the list shrinks to "A Alice" and one membership row is left.
        group.findViewById(R.id.deleteLayout).performClick();
        answer(null);
        waitFor(() -> "A Alice".equals(rows(list)));
        assertEquals(1, count(Data.CONTENT_URI, "mimetype = 'vnd.android.cursor.item/group_membership'"));

        // the menu: group SMS, rename, delete
        group.findViewById(R.id.more).performClick();
        // The second option sends a group SMS. With only Alice left, the recipient is her first
        // number.
        ShadowDialog.getLatestDialog().findViewById(R.id.second_option).performClick();
        assertEquals("5550102", next(group).getData().getSchemeSpecificPart());
        group.findViewById(R.id.more).performClick();
        // The fourth option renames the group to "Crew" in the provider and in the title bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.four_option).performClick();
        answer("Crew");
        waitFor(() -> count(Groups.CONTENT_URI, "title = 'Crew'") == 1);
        assertEquals("Crew", ((TextView) group.findViewById(R.id.leftText)).getText().toString());
        group.findViewById(R.id.more).performClick();
        // The third option deletes the group, closes the screen and leaves no group row.
        ShadowDialog.getLatestDialog().findViewById(R.id.third_option).performClick();
        answer(null);
        waitFor(() -> group.isFinishing() && count(Groups.CONTENT_URI, null) == 0);
    }

    @Test
    public void swipingToCallAMemberWithoutANumberSaysSo() throws Exception {
        load();
        GroupsDataCache cache = GroupsDataCache.getInstance();
        int team = cache.createGroup("Team");
        cache.addContactToGroups((int) ContactsFixture.carl, Arrays.asList(team));
        cache.reload();
        ZeroGroupMembers group = start(ZeroGroupMembers.class,
                new Intent().putExtra("group_id", (long) team).putExtra("groupName", "Team"));
        ListView list = group.listView;
        // Two rows: the letter C and Carl.
        waitFor(() -> list.getCount() == 2);
        new GroupSwipeListener(group).onCallItemClick(row(list, "Carl"));
        // Carl has no number, so the call action shows a toast instead of dialing.
        assertEquals(group.getString(R.string.no_contact_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerPutsPersonsOrANumberInTheSelectionCache() throws Exception {
        load();
        SelectionCache.getInstance().reset();
        // contactlist_mode 2 picks persons, and the chosen ids land in SelectionCache cache 2.
        ZeroSelectContactsActivity persons = start(ZeroSelectContactsActivity.class,
                new Intent().putExtra("contactlist_mode", 2).putExtra("select_person", 10));
        ListView list = (ListView) persons.findViewById(R.id.contactList);
        waitFor(() -> list.getCount() > 1);
        // Alice is listed twice: once under the starred heading and once under her letter.
        assertEquals("\u2606 Alice A Alice B Bob", rows(list));
        click(list, row(list, "Bob"), false);
        // The confirm button counts the picks: one tap gives "OK(1)".
        assertEquals("OK(1)", ((Button) persons.findViewById(R.id.contact_yes)).getText().toString());
        persons.findViewById(R.id.search_text_button).performClick();
        persons.searchEdit.setText("ali");
        // Searching "ali" narrows the list to Alice, yet the earlier pick of Bob is still returned
        // on confirm.
        assertEquals("Alice", rows(list));
        persons.findViewById(R.id.contact_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(persons).getResultCode());
        assertTrue(SelectionCache.getInstance().getCache(2).containsContactId(ContactsFixture.bob));

        // mode 1 lists the numbers; a tap returns the one number at once
        ZeroSelectContactsActivity numbers = start(ZeroSelectContactsActivity.class, new Intent().putExtra("contactlist_mode", 1));
        ListView phones = (ListView) numbers.findViewById(R.id.contactList);
        waitFor(() -> phones.getCount() > 1);
        // Looks for the row whose first number is 5550199 and taps it. That tap ends the screen.
        for (int i = 1; i < phones.getCount(); i++) {
            ContactItem item = (ContactItem) phones.getItemAtPosition(i);
            if (item.firstPhone != null && "5550199".equals(item.firstPhone.number)) {
                click(phones, i, false);
            }
        }
        assertTrue(numbers.isFinishing());
        // The picked number is read back from the entry's accountType field.
        assertEquals("5550199", ((RawContactEntry) SelectionCache.getInstance().getCache(1).getRawContacts().get(0)).accountType);
    }

    @Test
    public void accountsChooseWhoseContactsShow() throws Exception {
        ContactsDataCache cache = ContactsFixture.load();
        AccountSettingActivity accounts = start(AccountSettingActivity.class, new Intent());
        ListView list = (ListView) accounts.findViewById(R.id.account_list);
        CheckBox all = (CheckBox) accounts.findViewById(R.id.select_state_box);
        // Every account starts ticked.
        assertTrue(all.isChecked());
        // the contacts here belong to no account, that is to "Phone", the first row
        click(list, 1, false);
        // Unticking Phone clears the "all" box and the Phone preference, and the cache empties
        // because every contact here belongs to Phone.
        assertFalse(all.isChecked() || MmsConfig.getBooleanPref(accounts, "Phone"));
        waitFor(() -> cache.getContacts().isEmpty());
        // Tapping row 0 ticks everything again, setting both the "all" box and the Phone
        // preference.
        click(list, 0, false);
        assertTrue(all.isChecked() && MmsConfig.getBooleanPref(accounts, "Phone"));
        // Alice and Bob return; Carl has no number and is not listed.
        waitFor(() -> cache.getContacts().size() == 2);
    }
}

/*
 * Drives the main screen's contacts and favourites tabs under Robolectric and checks what their
 * lists show and what taps start. A set of static helpers carries each test: waitFor advances the
 * main looper until background loading settles, rows and row read the lists, and click, answer and
 * next stand for taps, dialog confirmations and started intents. Each test calls load() first,
 * then builds MainActivity through main() or its own controller. One test checks that destroying
 * the activity removes the contacts tab's listener from Contact's static cacheClearListeners list.
 */
package com.jb.zerosms.ui.zerocontact;

import static com.jb.zerosms.contact.ContactsFixture.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerodialer.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactsFixture;
import com.jb.zerosms.contact.StringList;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.util.ActionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The contacts and favourites tabs of the main screen, over the stand-in providers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabsTest {

    /** Runs the main looper, fake time passing, until done holds (for up to 6 s of that time). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass advances 20 ms of looper time and also sleeps 5 ms of real time so other
        // threads can finish work. Over 300 passes that is 6 s of looper time and at most 1.5 s of
        // sleeping.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // A final idle runs anything just posted, and the assertion fails the test if the
        // condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    static int count(Uri uri, String selection) {
        // The cursor is closed by try-with-resources once its row count is read.
        try (Cursor c = ContactsFixture.resolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /** The rows of a list after its header views: names, or the text of the groups row. */
    static String rows(ListView list) {
        // Items that are not ContactDataItem are cast to ContactSearchKey, so any other item type
        // throws ClassCastException. Names are joined by single spaces with the trailing one
        // trimmed.
        StringBuilder s = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            s.append(o instanceof ContactDataItem ? ((ContactDataItem) o).getName() : ((ContactSearchKey) o).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /** The position of the contact row (not the letter row) of that name. */
    static int row(ListView list, String name) {
        // Scans every position, headers included, so the result can go straight to click. Items of
        // type 3 are skipped, and -1 means no match.
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof ContactDataItem && ((ContactDataItem) o).getType() != 3 && name.equals(((ContactDataItem) o).getName())) {
                return i;
            }
        }
        return -1;
    }

    static void click(ListView list, int position, boolean longPress) {
        // The row view comes from the adapter, not from the list's children. The position is also
        // passed as the item id.
        View view = list.getAdapter().getView(position, null, list);
        if (longPress) {
            // A long press calls the listener directly. Idling afterwards runs whatever the
            // handler posted.
            list.getOnItemLongClickListener().onItemLongClick(list, view, position, position);
        } else {
            list.performItemClick(view, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the latest dialog's input, if text is given, and presses its positive button. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        }
        // Passing null leaves the input untouched, which suits plain confirmation dialogs.
        dialog.findViewById(R.id.button_positive).performClick();
    }

    static Intent next(Activity activity) {
        // Each call takes the next intent off the activity's queue of started intents, so calls
        // must follow the order of the taps.
        return shadowOf(activity).getNextStartedActivity();
    }

    static MainActivity main() {
        // The intent names the component by that class-name string, and setup() takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.jb.zerocontacts.viewContacts")).setup().get();
    }

    @Test
    public void contactsTabListsSearchesOpensAndDeletes() throws Exception {
        load();
        MainActivity main = main();
        ZeroContactListFragment tab = (ZeroContactListFragment) main.getFragmentManager().findFragmentByTag("contacts_tab");
        ListView list = tab.pinnedHeaderListView;
        // The wait ends once the list holds more than two items, meaning the contacts have loaded
        // past the first rows.
        waitFor(() -> list.getCount() > 2);
        // the groups row, the starred contacts, then A to Z with a letter row per section
        assertEquals("Groups \u2606 Alice A Alice B Bob", rows(list));

        // the search box opens on a tap and filters by name or number
        tab.getView().findViewById(R.id.zspdi_zssearch_container).performClick();
        assertEquals(View.VISIBLE, tab.searchEdit.getVisibility());
        tab.searchEdit.setText("BO");
        assertEquals("Bob", rows(list));
        tab.searchEdit.setText("0102");
        assertEquals("Alice", rows(list));
        // Position 1 holds the first filtered row; once the search is cleared it holds the groups
        // row, as the next click shows.
        click(list, 1, false);
        Intent detail = next(main);
        assertEquals(ZeroContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ContactsFixture.alice, detail.getIntExtra("contact_id", -1));
        tab.searchEdit.setText("");

        // The search is cleared first, so position 1 holds the groups row again.
        click(list, 1, false);
        assertEquals(ZeroGroupsListActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.creat_contact).performClick();
        assertEquals(Intent.ACTION_INSERT, next(main).getAction());

        // a long press selects Bob; the bar then texts the selection, or selects all and deletes
        click(list, row(list, "Bob"), true);
        // After the long press selects only Bob, this button starts a text intent to his number.
        main.findViewById(R.id.contact_group_group).performClick();
        assertEquals("+15550101", next(main).getData().getSchemeSpecificPart());
        // The second long press restarts selection; select-all then puts both contacts, Alice and
        // Bob, into cache 2.
        click(list, row(list, "Bob"), true);
        main.findViewById(R.id.contact_top_sel_done).performClick();
        assertEquals(2, SelectionCache.getInstance().getCache(2).getContactIdCount());
        main.findViewById(R.id.contact_group_delete).performClick();
        answer(null);
        // After the confirmed delete the list shrinks to two items, and no raw contacts remain for
        // either id.
        waitFor(() -> list.getCount() == 2);
        assertEquals(0, count(RawContacts.CONTENT_URI, "contact_id IN (" + ContactsFixture.alice + "," + ContactsFixture.bob + ")"));
    }

    @Test
    public void aClosedContactsTabNoLongerHearsCacheClears() throws Exception {
        load();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), "com.jb.zerocontacts.viewContacts")).setup();
        Object tab = controller.get().getFragmentManager().findFragmentByTag("contacts_tab");
        // Both the static list and the tab's dataListener field are read by reflection, so
        // renaming either field breaks this test.
        List<?> listeners = ReflectionHelpers.getStaticField(Contact.class, "cacheClearListeners");
        assertTrue(listeners.contains(ReflectionHelpers.getField(tab, "dataListener")));

        // Destroying the controller must take the same listener object off the static list.
        controller.destroy();
        assertFalse(listeners.contains(ReflectionHelpers.getField(tab, "dataListener")));
    }

    @Test
    public void favouritesTabListsHidesAndTexts() throws Exception {
        load();
        MainActivity main = main();
        // No calls have been logged yet, so the favourites tab shows its empty view with a button
        // that leads to the recent-calls tab.
        main.findViewById(R.id.tliContacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // nobody called yet: the empty view leads to the recent calls
        waitFor(() -> main.findViewById(R.id.recent_calls_button).isShown());
        main.findViewById(R.id.recent_calls_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("recentcall_tab").isVisible());

        // Logs three calls with the current time: two to Bob's number and one to Alice's.
        for (String number : new String[] { "+15550101", "+15550101", "5550102" }) {
            ContentValues v = new ContentValues();
            v.put(Calls.NUMBER, number);
            v.put(Calls.DATE, System.currentTimeMillis());
            ContactsFixture.resolver().insert(Calls.CONTENT_URI, v);
        }
        main.findViewById(R.id.tliContacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((FrequentContactsFragment) main.getFragmentManager().findFragmentByTag("favorite_tab")).listView;
        // With calls logged, the favourites list fills with two contacts, and Bob, who has two of
        // the three calls, comes first.
        waitFor(() -> list.getCount() == 2);
        assertEquals("Bob Alice", rows(list));

        // hiding Bob keeps his number in hide_cache and takes him off the list
        click(list, 0, true);
        main.findViewById(R.id.delete_bottom_button).performClick();
        answer(null);
        assertEquals("+15550101", ((StringList) ActionUtils.loadSerializable(main, "hide_cache")).getItems().get(0));
        waitFor(() -> list.getCount() == 1);
        assertEquals("Alice", rows(list));
        // With Bob hidden, position 0 is Alice, and the text button starts an intent to her
        // number.
        click(list, 0, true);
        main.findViewById(R.id.sms_bottom_button).performClick();
        assertEquals("5550102", next(main).getData().getSchemeSpecificPart());
    }
}

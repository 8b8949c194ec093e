/*
 * Exercises the dialer's T9 search, call-log deletion, the end-of-search broadcast and plain call
 * placement on Robolectric's main looper. Each search test first fills SearchTreeManager's shared
 * trees, from contacts or from the call log, and then queries them through a fresh
 * DialSearchThread. The results are flattened by describe() into one string so that a single
 * assertion covers both the order and the content. Call-log rows are written straight through the
 * app's content resolver, so they go wherever the call-log provider is registered.
 */
package com.jb.zerocontacts.dialsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog.Calls;

import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.dualsim.SimFeatureManager;
import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerocontacts.t9.search.SearchTreeManager;
import com.jb.zerodialer.StandIns;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.contact.ContactDataItem;
import com.search.tree.SuffixTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialSearchTest {

    /**
     * Builds an in-memory contact that holds one phone entry per number given, in the order given;
     * an empty numbers list leaves it with no phones.
     */
    private static ContactDataItem contact(long id, String name, String... numbers) {
        ContactDataItem item = new ContactDataItem();
        item.setId(id);
        item.setName(name);
        for (String number : numbers) {
            ContactDataItem.PhoneNumber phone = new ContactDataItem.PhoneNumber();
            phone.number = number;
            phone.type = 2;
            item.addPhone(phone);
        }
        return item;
    }

    /**
     * Renders each result as name, then ":" and the first phone if the result has a phones list,
     * then "@" and the primary phone if its deleted flag is set, ending with ";". For example, a
     * result with phones null, deleted true and primary 5551234 gives "Li Na@5551234;".
     */
    private static String describe(List results) {
        StringBuilder sb = new StringBuilder();
        for (Object o : results) {
            RawContact c = (RawContact) o;
            sb.append(c.name.value).append(c.phones == null ? "" : ":" + ((DataItem) c.phones.get(0)).value)
                    .append(c.deleted ? "@" + c.primaryPhone.value : "").append(";");
        }
        return sb.toString();
    }

    @Test
    public void typedDigitsFindNamesBestFirstThenNumbers() {
        List<ContactDataItem> contacts = new ArrayList<ContactDataItem>();
        contacts.add(contact(1, "\u738b\u5c0f\u660e", "13900000002"));
        contacts.add(contact(2, "Wang Wei", "13800000001", "13800000009"));
        contacts.add(contact(3, "Li Na", "5551234"));
        DialSearchThread thread = new DialSearchThread();
        String names = null;
        String numbers = null;
        // The contacts cache of the app's start may rebuild the trees from its own load on its
        // worker thread meanwhile, so the search is repeated on trees that this test built.
        for (int i = 0; i < 5 && !"Li Na@5551234;".equals(numbers); i++) {
            SearchTreeManager.getInstance().rebuildTrees(contacts);
            // On the standard phone keypad, 9264 spells "wang", so both Wang Wei and contact 1 are
            // expected to match it.
            names = describe(thread.search("9264"));
            // 5551 matches no name key, only the start of Li Na's number, so her result is
            // expected in the number form that describe() renders with "@".
            numbers = describe(thread.search("5551"));
        }
        // Wang Wei's key 92649 is shorter than wangxm; each of his numbers is an entry of its own
        assertEquals("Wang Wei:13800000001;Wang Wei:13800000009;\u738b\u5c0f\u660e:13900000002;", names);
        assertEquals("Li Na@5551234;", numbers);
    }

    /**
     * Inserts one call-log row with a fixed date of 1 and the given type. Calls.INCOMING_TYPE is 1
     * and Calls.MISSED_TYPE is 3.
     */
    private static void call(String number, int type) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.DATE, 1L);
        values.put(Calls.TYPE, type);
        MmsApp.getApplication().getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    @Test
    public void unknownCallersAreSearchedAndEachReadRebuildsTheirTree() throws Exception {
        StandIns.register();
        // Starting from an empty contact set means any hit on "8888" below can only come from the
        // unknown callers' tree.
        SearchTreeManager.getInstance().rebuildTrees(new ArrayList<ContactDataItem>());
        // a read leaves its flag set; a call-log change clears it and starts the next read
        for (String number : new String[] {"057188880000", "02112345678"}) {
            SuffixTree before = SearchTreeManager.getInstance().getStrangerTree();
            call(number, 3);
            // Pumps the main looper and sleeps for up to 100 × 20 ms, about 2 s, until the
            // stranger tree is a different object from the one captured before the call was
            // logged.
            for (int wait = 0; wait < 100 && SearchTreeManager.getInstance().getStrangerTree() == before; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotSame(before, SearchTreeManager.getInstance().getStrangerTree());
        }
        // Only 057188880000 contains 8888, so exactly one result is expected; the name "_" is what
        // the stranger entry is expected to carry.
        assertEquals("_@057188880000;", describe(new DialSearchThread().search("8888")));
    }

    @Test
    public void deletingLogRowsRemovesTheCallsOfTheirNumbers() {
        StandIns.register();
        call("13812345678", 1);
        call("13812345678", 3);
        call("13900000000", 3);
        // Removes only the type 3 row of 13812345678. Its type 1 row and the row of 13900000000
        // stay.
        assertTrue(CallDataManager.getInstance().deleteCallLogs(Arrays.asList("13812345678"), 3, false));
        // Type -1 is expected to match the remaining incoming row of that number as well, so the
        // count below drops to the single row of 13900000000.
        assertTrue(CallDataManager.getInstance().deleteCallLogs(Arrays.asList("13812345678"), -1, false));
        Cursor c = MmsApp.getApplication().getContentResolver().query(Calls.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void searchEndReachesTheMainScreen() {
        final List<Integer> messages = new ArrayList<Integer>();
        // Replaces the static handler so that every message sent to the main screen is recorded,
        // whatever it is.
        MainActivity.sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        MmsApp.getApplication().sendBroadcast(new Intent("ACTION_DIAL_SEARCH_END"));
        shadowOf(Looper.getMainLooper()).idle();
        // Passing the recorded list as the failure message shows which codes did arrive if 1101 is
        // missing.
        assertTrue(messages.toString(), messages.contains(1101));
        // Clears the static field so that later tests do not post into this test's handler.
        MainActivity.sHandler = null;
    }

    @Test
    public void aSingleSimPhonePlacesAPlainCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Robolectric activity is expected to report no dual-SIM support, which sends
        // call() down its single-SIM path.
        assertFalse(SimFeatureManager.isSupported(activity));
        ContactActionHelper.getInstance().call(activity, "555-1234", -1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The dash in the number is expected to be kept in the tel: URI as written.
        assertEquals(Intent.ACTION_CALL + " tel:555-1234", intent.getAction() + " " + intent.getData());
    }
}

/*
 * Before each test, fill resets the static call-type filter, loads the contacts fixture and adds
 * three calls, so every test starts from the same data. open resolves a launcher alias to its
 * target activity and builds it with Robolectric, and until lets background work and main-looper
 * messages run until a condition holds. The other helpers press keypad keys, read the dial field
 * without separators and find list rows and started intents, and the tests check results through
 * views, started intents and the call-log provider.
 */
package com.jb.zerocontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerodialer.R;
import com.jb.zerosms.contact.ContactsFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The dialer's screens as the program starts them: MainActivity through its launcher aliases over
 * the stand-in providers (Alice 555 0102 and Bob +1 555-0101; calls below), the call detail and
 * the call-log picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerScreensTest {

    @Before
    public void fill() {
        // The field is static, so a filter chosen in one test, such as Incoming in the call-log
        // test, would otherwise carry over into the next test in the same JVM.
        RecentCallsFragment.smCurrentCallType = -1;
        ContactsFixture.load();
        // Two calls come from Alice's number and one from an unknown number; the dates rise, so
        // the missed call at 3000 is the newest.
        call("5550102", Calls.INCOMING_TYPE, 1000);
        call("5550102", Calls.OUTGOING_TYPE, 2000);
        call("5559999", Calls.MISSED_TYPE, 3000);
    }

    private static void call(String number, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.TYPE, type);
        v.put(Calls.DATE, date);
        ContactsFixture.resolver().insert(Calls.CONTENT_URI, v);
    }

    /** Started as the launcher or a dial intent starts it: the alias names the component. */
    private static MainActivity open(String alias, Uri data) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, data).setClassName("com.jb.zerodialer", alias);
        // The alias is declared as an activity-alias, and its targetActivity gives the real class,
        // because Robolectric builds a class, not a manifest name.
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.targetActivity;
        // The intent is passed in so its data, such as a tel: number, reaches the activity;
        // setup() takes it through create, start and resume.
        Activity a = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
        // Runs the messages posted during start-up, such as fragment commits, before the test
        // reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return (MainActivity) a;
    }

    /** Lets loaders and the search thread work until done holds (or 4 s pass). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The loop is bounded at 200 rounds of 20 ms, about 4 s. It does not fail on timeout; the
        // caller's next assertion reports it instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // The sleep gives loader and search threads real time, and idle then delivers the
            // results they posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void rows(ListView list, int count) throws InterruptedException {
        until(() -> list.getChildCount() == count);
        // The adapter count is checked as well as the child views, so a count of 0 means the data
        // is empty, not only that no rows are laid out.
        assertEquals(count, list.getAdapter().getCount());
    }

    private static RecentCallsFragment calls(Activity a) {
        return (RecentCallsFragment) a.getFragmentManager().findFragmentByTag("recentcall_tab");
    }

    private static Intent started() {
        // Each call takes the oldest started intent not yet read, so a test must read intents in
        // the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void key(RecentCallsFragment f, int position, boolean longPress) {
        AdapterView grid = f.getView().findViewById(R.id.dialpad_grid);
        // A fresh key view comes from the grid's adapter. Positions follow the phone keypad: 0 is
        // 1, 1 is 2, 4 is 5, 5 is 6, 8 is 9, 9 is *, 10 is 0 and 11 is #.
        View key = grid.getAdapter().getView(position, null, grid);
        if (longPress) {
            key.performLongClick();
        } else {
            key.performClick();
        }
    }

    private static String typed(Activity a) {
        // Separators are stripped so the check does not depend on how the field formats the
        // number.
        return PhoneNumberUtils.stripSeparators(((EditText) a.findViewById(R.id.dialEditText)).getText().toString());
    }

    private static View row(ListView list, int position) {
        // getChildAt counts only laid-out rows, so the adapter position is made relative to the
        // first visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAndATelIntentFillsTheDialPad() throws Exception {
        MainActivity a = open(MainActivity.INTENT_VIEW_CALLS, Uri.fromParts("tel", "+15550101", null));
        assertEquals(MainActivity.RECENTCALL_TAB, a.getCurrentTab());
        assertEquals("+15550101", typed(a));

        // As asserted here, the tliFavorite view switches to the contacts tab, and the tliContacts
        // view below switches to the favorites tab.
        a.findViewById(R.id.tliFavorite).performClick();
        // Idling commits the fragment transaction; without it, isVisible and isHidden would still
        // show the old tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.CONTACTS_TAB, a.getCurrentTab());
        Fragment contacts = a.getFragmentManager().findFragmentByTag("contacts_tab");
        assertTrue(contacts.isVisible());
        assertTrue(calls(a).isHidden());

        a.findViewById(R.id.tliContacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.FAVORITE_TAB, a.getCurrentTab());
        assertTrue(a.getFragmentManager().findFragmentByTag("favorite_tab").isVisible());
        assertTrue(contacts.isHidden());

        // A second activity opened through the contacts alias without data starts on the contacts
        // tab.
        assertEquals(MainActivity.CONTACTS_TAB, open(MainActivity.INTENT_VIEW_CONTACT, null).getCurrentTab());
    }

    @Test
    public void dialPadTypesCallsAndSearches() throws Exception {
        MainActivity a = open(MainActivity.INTENT_VIEW_CALLS, null);
        RecentCallsFragment f = calls(a);
        key(f, 0, true); // long 1: voicemail
        assertEquals("voicemail", started().getData().getScheme());
        key(f, 4, false);
        key(f, 1, false);
        key(f, 10, true); // long 0: +
        // Keys 4 and 1 type 5 and 2, and the long press on 0 appends a plus sign.
        assertEquals("52+", typed(a));
        a.findViewById(R.id.dialer_action_panel_backspace).performClick();
        assertEquals("52", typed(a));
        // The keypad vibrates 20 ms on key presses.
        assertEquals(20, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());

        // "25" spells "Al": Alice is found, and a tap calls her
        a.findViewById(R.id.dialer_action_panel_backspace).performLongClick();
        key(f, 1, false);
        key(f, 4, false);
        rows(f.searchResultListView, 2); // both of her numbers
        // The first search row is Alice's 555 0102, since the started call goes to 5550102.
        f.searchResultListView.performItemClick(row(f.searchResultListView, 0), 0, 0);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("5550102", PhoneNumberUtils.stripSeparators(call.getData().getSchemeSpecificPart()));

        key(f, 8, false);
        key(f, 9, false);
        a.findViewById(R.id.dialer_action_panel_callout_layout).performClick();
        call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data string is decoded so the check does not depend on how the symbols in the number
        // are escaped.
        assertEquals("tel:9*", Uri.decode(call.getDataString()));
        // Placing the call empties the dial field.
        assertEquals("", typed(a));

        for (int p : new int[] { 9, 11, 10, 5, 11 }) { // *#06#
            key(f, p, false);
        }
        // The code opens a dialog as soon as its last key is typed, without pressing call, and the
        // field is emptied.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", typed(a));
    }

    @Test
    public void callLogGroupsFiltersCallsOpensDetailAndDeletes() throws Exception {
        MainActivity a = open(MainActivity.INTENT_VIEW_CALLS, null);
        RecentCallsFragment f = calls(a);
        ListView list = f.callLogListView;
        // Three calls give two rows: the two calls from Alice's number are grouped into one row,
        // and the newest call, from 5559999, is on top.
        rows(list, 2);
        View missed = row(list, 0);
        // With no contact for the number, the name column shows the number itself.
        assertEquals("5559999", text(missed, R.id.call_log_item_contact_name));
        assertEquals("Alice", text(row(list, 1), R.id.call_log_item_contact_name));

        // Tapping a row calls its number at once, while the row's footer opens the call detail for
        // that number.
        list.performItemClick(missed, 0, 0);
        assertEquals("tel:5559999", started().getDataString());
        missed.findViewById(R.id.call_log_item_footer).performClick();
        Intent detail = started();
        assertEquals(CallDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5559999", detail.getStringExtra("phone_number"));

        a.findViewById(R.id.dial_type_indicator).performClick();
        // The call-type menu is a dialog whose list is the first child of its content view; item 1
        // is the incoming filter.
        ListView menu = (ListView) ((ViewGroup) f.dialTypeMenu.findViewById(android.R.id.content)).getChildAt(0);
        menu.performItemClick(null, 1, 1); // incoming
        // Only one call is incoming, Alice's call at 1000, so one row remains.
        rows(list, 1);
        assertEquals("Incoming", text(a.getWindow().getDecorView(), R.id.dial_type_indicator));

        // long press selects the row; the delete action asks first
        list.showContextMenuForChild(row(list, 0));
        assertTrue(f.isEditState());
        a.findViewById(R.id.dialed_calls_type_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // Of three calls, only the selected incoming call is deleted, so two are left in the
        // provider.
        assertEquals(2, ContactsFixture.resolver().query(Calls.CONTENT_URI, null, null, null, null).getCount());
        assertFalse(f.isEditState());
        // The list is still filtered to incoming calls, so deleting the only one empties it.
        rows(list, 0);
    }

    @Test
    public void theOpenCallLogShowsNewCallsAndEmptiesWhenCleared() throws Exception {
        MainActivity a = open(MainActivity.INTENT_VIEW_CALLS, null);
        ListView list = calls(a).callLogListView;
        rows(list, 2);
        call("5558888", Calls.MISSED_TYPE, 4000);
        // The open list picks up the insert by itself, and the call at 4000 becomes the top row.
        rows(list, 3);
        assertEquals("5558888", text(row(list, 0), R.id.call_log_item_contact_name));

        a.findViewById(R.id.dial_type_indicator).performClick();
        ListView menu = (ListView) ((ViewGroup) calls(a).dialTypeMenu.findViewById(android.R.id.content)).getChildAt(0);
        // Item 4 of the same menu clears the log after the dialog is confirmed.
        menu.performItemClick(null, 4, 4); // clear the call log
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        rows(list, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.call_log_empty_view).getVisibility());
    }

    @Test
    public void aContactAddedForALoggedNumberNamesItsRow() throws Exception {
        MainActivity a = open(MainActivity.INTENT_VIEW_CALLS, null);
        ListView list = calls(a).callLogListView;
        rows(list, 2);
        ContactsFixture.add("Dora", Phone.CONTENT_ITEM_TYPE, "5559999");
        // idleFor advances the looper's clock, so delayed messages run without real waiting; 2 s
        // passes the 1.5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the contacts cache waits 1.5 s for more changes
        until(() -> text(row(list, 0), R.id.call_log_item_contact_name).equals("Dora"));
        assertEquals("Dora", text(row(list, 0), R.id.call_log_item_contact_name));
    }

    @Test
    public void callDetailListsTheNumbersCallsAndActsOnIt() throws Exception {
        // The call detail is built directly with the two extras it reads, both set to Alice's
        // number.
        Intent intent = new Intent().putExtra("phone_number", "5550102").putExtra("num_key", "5550102");
        CallDetailActivity a = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
        // The two logged calls for 5550102, incoming and outgoing, each give one row.
        rows(a.findViewById(R.id.call_list), 2);
        assertEquals("Alice", text(a.getWindow().getDecorView(), R.id.contact_name));
        a.findViewById(R.id.call).performClick();
        assertEquals(Intent.ACTION_CALL, started().getAction());
        a.findViewById(R.id.sms).performClick();
        assertEquals("smsto:5550102", started().getDataString());
        a.findViewById(R.id.contact_area).performClick();
        // The contact area opens Alice's contact, whose id the fixture keeps.
        assertEquals(ContactsFixture.alice, started().getIntExtra("contact_id", -1));
    }

    @Test
    public void pickerReturnsTheCheckedNumbersOnOk() throws Exception {
        Intent intent = new Intent().putExtra(SelectCallLogActivity.SELECT_TYPE, SelectCallLogActivity.SELECT_TYPE_MULTIPLE);
        SelectCallLogActivity a = Robolectric.buildActivity(SelectCallLogActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.call_list);
        rows(list, 2);
        // Row 0 is 5559999, the newest call, so it is the only number checked.
        list.performItemClick(row(list, 0), 0, 0);
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<String> result = shadowOf(a).getResultIntent().getStringArrayListExtra(SelectCallLogActivity.SELECTED_RESULT);
        assertEquals("[5559999]", result.toString());
        // The OK button sets the result and finishes the picker.
        assertTrue(a.isFinishing());
    }
}

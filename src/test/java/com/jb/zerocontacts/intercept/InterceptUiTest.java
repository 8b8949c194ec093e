/*
 * Exercises the intercept screens and receivers end to end. Incoming rings are sent as phone-state
 * broadcasts, call-log changes go through the registered call-log provider, and activities and the
 * floating service are built by Robolectric. Calls the app ends are counted by the Telecom shadow.
 * Notifications, broadcasts and call-log rows are read back after idling the main looper, and
 * lists filled by cursor loaders are waited for with loaded().
 */
package com.jb.zerocontacts.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.model.ZeroDialerInterceptDataProvider;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.intercept.ui.InterceptEditWhitesBlacksActivity;
import com.jb.zerocontacts.intercept.ui.InterceptMarkTagActivity;
import com.jb.zerocontacts.intercept.ui.NotificationUtil;
import com.jb.zerocontacts.interfaces.ui.PhoneFloatService;
import com.jb.zerodialer.CallLogStandIn;
import com.jb.zerodialer.R;
import com.jb.zerosms.ui.Prefs;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = InterceptDataTest.App.class, shadows = InterceptUiTest.Telecom.class)
public class InterceptUiTest {

    /** Counts the calls the app ends. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static and shared by every TelecomManager shadow, so the counts asserted below add up
         * across every ring in the JVM.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private Application ctx;
    private InterceptDBOpenHelper helper;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        helper = InterceptDataTest.reset();
        Robolectric.setupContentProvider(ZeroDialerInterceptDataProvider.class, ZeroDialerInterceptDataProvider.AUTHORITY);
        // Call-log reads and writes, from the test and from the app, go to this provider.
        Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
        // Drops cloud data of an earlier test, so that only the numbers inserted here affect the
        // decisions.
        CloudInterceptDbHelper.reload();
    }

    private void number(String number, int category, boolean intercept) {
        PhoneNumEntry entry = new PhoneNumEntry();
        entry.set_phoneNumber(number);
        entry.set_category(category);
        entry.set_isIntercept(intercept);
        helper.insertNumber(entry);
    }

    private void ring(String number) {
        // The shadow's call state and the broadcast's extras both carry the number, so a receiver
        // that reads either one sees the same ringing call.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the receivers queued by the broadcast before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void callLog(String number, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.TYPE, type);
        ctx.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        // Inserting alone does not notify the app; this broadcast announces the change, and idling
        // runs its receivers.
        ctx.sendBroadcast(new Intent("com.jb.zerodialer.ACTION_CALLLOG_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean sent(String action) {
        return shadowOf(ctx).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    private int callLogRows() {
        Cursor c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void ringingBlackNumberIsEndedLoggedAndAnnounced() {
        number("5550001", 2, true);
        number("5550002", 3, false);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        ring("5550002");
        // A number on the allowing list rings through: no call is ended and no log is kept.
        assertEquals(0, Telecom.ended);
        assertEquals(0, helper.getAllLogs().size());

        ring("5550001");
        assertEquals(1, Telecom.ended);
        // The blocked ring is ended, logged, announced with the intercept notification and
        // broadcast to InterceptActivity.
        assertEquals("5550001", helper.getAllLogs().get(0).get_phoneNumber());
        assertNotNull(shadowOf(nm).getNotification(NotificationUtil.NOTIFY_INTERCEPT_ID));
        assertTrue(sent(InterceptActivity.RECEIVER_ACTION));

        // the blocked call's call-log row goes; a missed call from elsewhere is announced
        callLog("5550001", CallLog.Calls.MISSED_TYPE);
        // The missed-call row of the number just blocked is removed, and no missed-call
        // notification is shown for it.
        assertEquals(0, callLogRows());
        assertNull(shadowOf(nm).getNotification(NotificationUtil.NOTIFY_ID));
        callLog("5550009", CallLog.Calls.MISSED_TYPE);
        assertEquals(1, callLogRows());
        // A missed call from a number with no entry keeps its row and gets the missed-call
        // notification.
        assertNotNull(shadowOf(nm).getNotification(NotificationUtil.NOTIFY_ID));
    }

    @Test
    public void aMissedCallWithoutNumberIsAnnounced() {
        // An empty number must still produce the missed-call notification rather than being
        // skipped.
        callLog("", CallLog.Calls.MISSED_TYPE);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(NotificationUtil.NOTIFY_ID));
    }

    @Test
    public void logListsRowsAndRestoresToCallLog() throws Exception {
        InterceptLogEntry log = new InterceptLogEntry();
        log.set_phoneNumber("5550001");
        log.set_date(1000L);
        log.set_isRead(1);
        helper.addOneLogEntry(log);

        InterceptActivity activity = Robolectric.buildActivity(InterceptActivity.class).setup().get();
        ListView list = loaded(activity.getListView());
        assertEquals(1, list.getAdapter().getCount());
        // Opening the screen marks every log read, so the unread count drops from 1 to 0.
        assertEquals(0, helper.countUnreadLogs());

        list.performItemClick(null, 0, 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.slide_audiosel_listView);
        // Position 3 of the dialog's action list is the entry expected to restore: the log row
        // leaves the intercept table and one call-log row appears.
        actions.performItemClick(null, 3, 3);
        assertEquals(0, helper.getAllLogs().size());
        assertEquals(1, callLogRows());
    }

    @Test
    public void logRowShowsTheLocationAndRestoreCanBePressedAgain() throws Exception {
        InterceptLogEntry log = new InterceptLogEntry();
        log.set_phoneNumber("5550001");
        log.set_date(1000L);
        log.set_isRead(1);
        log.set_phoneLocation("Springfield");
        helper.addOneLogEntry(log);

        InterceptActivity activity = Robolectric.buildActivity(InterceptActivity.class).setup().get();
        ListView list = loaded(activity.getListView());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Springfield", ((TextView) row.findViewById(R.id.phone_belong)).getText().toString());

        // A long click is expected to start selection with this row chosen and to show the restore
        // button.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        activity.findViewById(R.id.button_restore_rl).performClick();
        // The second press must leave one call-log row, not add a second.
        activity.findViewById(R.id.button_restore_rl).performClick();
        assertEquals(1, callLogRows());
    }

    @Test
    public void whiteListStaysWhiteListWhenRecreated() {
        // recreate() destroys and rebuilds the activity from the same intent, so the "type" extra
        // of 1 must still select the white list afterwards.
        InterceptEditWhitesBlacksActivity activity = Robolectric.buildActivity(InterceptEditWhitesBlacksActivity.class,
                new Intent().putExtra("type", 1)).setup().recreate().get();
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals(ctx.getString(R.string.clear_whitelist), title.getText().toString());
    }

    @Test
    public void blackListLabelsItsNumbers() throws Exception {
        number("5550001", 2, true);
        InterceptEditWhitesBlacksActivity activity = Robolectric.buildActivity(InterceptEditWhitesBlacksActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ListView list = loaded(activity.getListView());
        TextView phone = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.phone);
        // Row text is expected to prefix the number with the black-list label.
        assertEquals("Black list: 5550001", phone.getText().toString());
    }

    @Test
    public void pickedTagIsStoredAndAnnounced() {
        helper.addOneTagEntry(new TagEntry("Spam", true, false, 5, null, 1));
        InterceptMarkTagActivity activity = Robolectric.buildActivity(InterceptMarkTagActivity.class,
                new Intent().putExtra("number", "5550009")).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.tag_gridview);
        // Picking the only tag stores its markType 5 on a new entry for the number, with intercept
        // on, because the Spam tag is switched on.
        grid.performItemClick(null, 0, 0);
        PhoneNumEntry marked = helper.queryPhoneNumEntryByNum("5550009");
        assertEquals(5, marked.get_markType());
        assertTrue(marked.get_isIntercept());
        assertTrue(sent(InterceptMarkTagActivity.ADD_TAG_TO_NUMBERS_ACTION));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cloudTagWithoutALocalTagIsConfirmed() {
        String uri = "http://indchat.example/cdb/us.db";
        // Points the cloud helper at this URL, whose database file is written by hand below at the
        // path generateDbPath() gives.
        Prefs.getCommonPreferences(ctx).edit().putString(CloudDownloadUtil.PRE_KEY_CLOUD_DB_URL, uri).commit();
        File file = new File(CloudDownloadUtil.generateDbPath(uri));
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE data(number TEXT, type INTEGER, count INTEGER)");
        db.execSQL("INSERT INTO data VALUES('5550009', 9, 23)");
        db.close();
        // Reopens the cloud helper, so that it reads the file that was just written.
        CloudInterceptDbHelper.reload();

        InterceptMarkTagActivity activity = Robolectric.buildActivity(InterceptMarkTagActivity.class,
                new Intent().putExtra("number", "5550009")).setup().get();
        // No local tag has type 9, so the screen is expected to show a confirm button that stores
        // the cloud mark as it is.
        activity.findViewById(R.id.btn_yes).performClick();
        assertEquals(9, helper.queryPhoneNumEntryByNum("5550009").get_markType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardShowsTheNumbersTagAndCount() {
        helper.addOneTagEntry(new TagEntry("Spam", true, false, 5, null, 1));
        Intent intent = new Intent().putExtra("number", "5550009").putExtra("mark_type", 5).putExtra("mark_count", 23);
        // The extras become the card's content: number, mark type and user count.
        PhoneFloatService service = Robolectric.buildService(PhoneFloatService.class, intent).create()
                .startCommand(0, 1).get();
        View card = ReflectionHelpers.getField(service, "floatView");
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("5550009", ((TextView) card.findViewById(R.id.number)).getText().toString());
        // The tag name is looked up from mark type 5 and combined with the count of 23.
        assertEquals("Spam, tagged by 23 users", ((TextView) card.findViewById(R.id.mark)).getText().toString());
    }

    /** The list once its cursor loader, which runs off the main thread, has filled it. */
    private static ListView loaded(ListView list) throws InterruptedException {
        // Waits up to 100 × 20 ms, about 2 s, pumping the main looper so that the loader's result
        // is delivered. A list that stays empty is returned as it is.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}

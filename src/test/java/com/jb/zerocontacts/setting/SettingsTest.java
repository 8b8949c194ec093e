/*
 * Drives the settings screen the way a user would. Setup launches the app, opens the dialer's
 * "more" dialog and picks its third entry, then builds the ContactSetPreference activity from the
 * intent that started. The tests click list rows and check the common preferences, follow a stored
 * speed-dial number back to a call from the dialpad, and import SIM contacts. The helpers find
 * views inside dialog windows and click adapter items, idling the main looper after each click.
 */
package com.jb.zerocontacts.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.zerodialer.R;
import com.jb.zerodialer.StandIns;
import com.jb.zerodialer.Start;
import com.jb.zerosms.ui.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The launched dialer activity is kept because the speed-dial test long-presses a key on its
     * dialpad.
     */
    private Activity main;
    private ContactSetPreference settings;

    @Before
    public void openSettingsFromTheDialersMoreMenu() throws Exception {
        StandIns.register();
        main = Start.launch(null);
        main.findViewById(R.id.btn_recentlog_more).performClick();
        // Entry 2 of the more dialog starts the settings activity.
        clickItem(findList(ShadowDialog.getLatestDialog()), 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(ContactSetPreference.class, intent).setup().get();
    }

    @Test
    public void checkboxesAreMirroredForTheDialerAndContacts() {
        ListView list = settings.getListView();
        assertTrue(Prefs.getCommonPreferences(settings).getBoolean("key_dial_key_sound", true));
        // Rows 0, 2 and 3 each flip a checkbox. The asserts then read the three stored booleans.
        clickItem(list, 0);
        clickItem(list, 2);
        clickItem(list, 3);
        assertFalse(Prefs.getCommonPreferences(settings).getBoolean("key_dial_key_sound", true));
        assertTrue(Prefs.getCommonPreferences(settings).getBoolean("key_dial_dial_onehand_mode", false));
        assertFalse(Prefs.getCommonPreferences(settings).getBoolean("key_dial_show_no_phone", true));
    }

    @Test
    public void aTypedSpeedDialNumberIsCalledByTheDialersLongPress() {
        // Row 4 opens the speed-dial screen.
        clickItem(settings.getListView(), 4);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<SpeedDialSetActivity> controller = Robolectric.buildActivity(SpeedDialSetActivity.class, intent).setup();
        SpeedDialSetActivity speedDial = controller.get();
        assertEquals("Speed dial", ((TextView) speedDial.findViewById(R.id.topPanelTitle)).getText().toString());
        // Grid cell 3 is the cell saved under "key_dial_speeddial_4", the same cell long-pressed
        // on the dialpad below.
        clickItem((GridView) speedDial.findViewById(R.id.gridview), 3);
        // Item 2 of the dialog that follows opens the number-entry dialog.
        clickItem(findList(ShadowDialog.getLatestDialog()), 2);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.phone_num)).setText("5550100");
        input.findViewById(R.id.button_positive).performClick();
        // The check comes after pause and stop, so it passes whether the number is saved on
        // confirm or during those lifecycle steps.
        controller.pause().stop();
        assertEquals("5550100", Prefs.getCommonPreferences(speedDial).getString("key_dial_speeddial_4", ""));

        GridView keys = (GridView) main.findViewById(R.id.dialpad_grid);
        // A long press on dialpad child 3 reads the stored number and starts ACTION_CALL with
        // "tel:5550100".
        keys.getChildAt(3).performLongClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550100"), call.getData());
    }

    @Test
    public void simContactsAreImportedWithAReport() throws Exception {
        ContentValues row = new ContentValues();
        // One ContentValues is reused. Each pass overwrites both keys before inserting.
        for (String[] contact : new String[][] { { "Ann", "5550101" }, { "Ben", "5550102" } }) {
            row.put("name", contact[0]);
            row.put("number", contact[1]);
            settings.getContentResolver().insert(Uri.parse("content://icc/adn"), row);
        }
        shadowOf((TelephonyManager) settings.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        clickItem(settings.getListView(), 6);
        // Confirms the import dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();

        // The expected text is the report string formatted with 2 and 0.
        String report = settings.getString(R.string.sim_import_result, 2, 0);
        // Polls at most 100 × 50 ms, idling the main looper, until the latest dialog shows the
        // report.
        for (int i = 0; i < 100 && !report.equals(message(ShadowDialog.getLatestDialog())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(report, message(ShadowDialog.getLatestDialog()));
        Cursor c = settings.getContentResolver().query(RawContacts.CONTENT_URI, null, null, null, null);
        // The two SIM entries arrive as two raw contacts.
        assertEquals(2, c.getCount());
        c.close();
    }

    /**
     * Returns null when the dialog has no message view, so the poll keeps waiting instead of
     * throwing.
     */
    private static String message(Dialog dialog) {
        TextView text = (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static ListView findList(Dialog dialog) {
        return (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /**
     * A depth-first search that returns the first view of the type in child order, or null when
     * none matches.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds a new item view for the position and passes the position again as the id. Idling
        // afterwards runs any work the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Covers three smaller paths. The themes entry of the main screen's more menu offers the launcher
 * while it is missing, and opens its theme store once the launcher is installed. A row inserted
 * into BgDataProviderPro's log URI ends up in Loger's lines. A missed call written to the call log
 * leads to an unread-count broadcast.
 */
package com.jb.zerosms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.zerodialer.R;
import com.jb.zerodialer.StandIns;
import com.jb.zerodialer.Start;
import com.jb.zerosms.background.pro.BgDataProviderPro;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.util.Loger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MorePartsTest {

    @Test
    public void themesItemOffersTheLauncherThenOpensItsThemeStore() throws Exception {
        StandIns.register();
        Activity main = Start.launch(null);
        clickThemes(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no launcher package installed, the dialog asks the user to get it, and its positive
        // button opens the launcher's market detail page in the Play Store app.
        assertEquals(main.getString(R.string.dlg_theme_apply_2),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(R.id.button_positive).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(LauncherHelper.marketDetailUrl), market.getData());
        assertEquals("com.android.vending", market.getPackage());

        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LauncherHelper.launcherPackageName;
        // Installing a package under the launcher's name makes the same entry start the launcher's
        // theme action instead.
        shadowOf(main.getPackageManager()).installPackage(launcher);
        clickThemes(main);
        assertEquals("com.zeroteam.zerolauncher.MyThemes", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void loggedRowGoesToTheErrorLog() {
        ContentValues values = new ContentValues();
        values.put(BgDataProviderPro.LOG_KEY, "proxied line");
        RuntimeEnvironment.getApplication().getContentResolver().insert(BgDataProviderPro.LOG_URI, values);
        ArrayList<String> lines = Loger.gf();
        // Loger.gf returns the logged lines, and the inserted value must end the last one.
        assertTrue(lines.get(lines.size() - 1).endsWith("proxied line"));
    }

    @Test
    public void missedCallBroadcastsTheUnreadCount() {
        StandIns.register();
        // Other threads of the app broadcast meanwhile, so the count is caught by a receiver
        // rather than read off the shared list of sent broadcasts.
        Intent[] sent = new Intent[1];
        // The receiver hands the intent back through a one-element array. If nothing arrives,
        // sent[0] stays null and the assertion throws.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent;
            }
        }, new IntentFilter("com.jb.zerosms.action.unreadcount.call"));
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, "5550009");
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent[0].getIntExtra("unread_count", 0));
    }

    /**
     * Opens the more dialog, clicks the first row of its list, and runs the main looper so the
     * click's posted work is done.
     */
    private static void clickThemes(Activity main) {
        main.findViewById(R.id.btn_recentlog_more).performClick();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The clicked view is a row built by the adapter, not null.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first and returns the first ListView met in pre-order, or null
     * when there is none.
     */
    private static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives HandleListStart's decision on whether an incoming number is blocked. The inputs are local
 * list entries, number prefixes, mark tags and two preferences. Each ring builds a new handler
 * over the same database that reset() opened, so every blocked ring adds one intercept log row,
 * which the counts then check.
 */
package com.jb.zerocontacts.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.jb.zerocontacts.intercept.handler.HandleListStart;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InterceptDataTest.App.class)
public class HandleListStartTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Stores one number entry; markType links the entry to a tag added with the same type.
     */
    private void add(InterceptDBOpenHelper helper, String number, int category, boolean intercept, int markType) {
        PhoneNumEntry entry = new PhoneNumEntry();
        entry.set_phoneNumber(number);
        entry.set_category(category);
        entry.set_isIntercept(intercept);
        entry.set_markType(markType);
        helper.insertNumber(entry);
    }

    /**
     * True means the call is blocked.
     */
    private boolean ring(String number) {
        return new HandleListStart(ctx, number).handleIntercept();
    }

    @Test
    public void listsPrefixesSettingsAndTagsDecide() {
        InterceptDBOpenHelper helper = InterceptDataTest.reset();
        // Clears cloud data left by an earlier test so that only the local lists decide.
        CloudInterceptDbHelper.reload();
        add(helper, "5550001", 2, true, 0);
        add(helper, "5550002", 3, false, 0);
        add(helper, "0101", 0, true, 0);
        add(helper, "01012", 1, false, 0);
        add(helper, "5550005", 2, false, 5);
        add(helper, "5550007", 2, false, 7);
        // The second argument is the switch that get_isOn() reports. Spam (type 5) is on and Ads
        // (type 7) is off, so only 5550005 is expected to be blocked by its tag.
        helper.addOneTagEntry(new TagEntry("Spam", true, false, 5, null, 1));
        helper.addOneTagEntry(new TagEntry("Ads", false, false, 7, null, 1));

        assertTrue(ring("5550001"));
        assertFalse(ring("5550002"));
        // Matches the blocking prefix 0101.
        assertTrue(ring("0101777"));
        // Also matches 0101, but the longer allowing prefix 01012 is expected to win.
        assertFalse(ring("0101277"));
        assertTrue(ring("5550005"));
        assertFalse(ring("5550007"));
        // Unknown numbers and a missing number pass while both preferences are off.
        assertFalse(ring("5550008"));
        assertFalse(ring(null));
        // One unread log per blocked ring so far: 5550001, 0101777 and 5550005.
        assertEquals(3, helper.countUnreadLogs());

        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_key_contact_stranger", true)
                .putBoolean("pref_key_contact_intercept_anonymous_num", true).commit();
        // With the stranger preference on, a number found in no list is blocked, and with the
        // anonymous preference on, so is a call with no number.
        assertTrue(ring("5550008"));
        assertTrue(ring(null));
        // A number on the allowing list still passes when the blocking preferences are on.
        assertFalse(ring("5550002"));
        // The 3 earlier blocks plus 5550008 and the null caller.
        assertEquals(5, helper.getAllLogs().size());
    }
}

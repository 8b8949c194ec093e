/*
 * Checks that choosing the silent row and saving in the music picker writes three things, then
 * finishes the screen: the ringtone preference named by the intent, the saved title and the chosen
 * position.
 */
package com.jb.zerosms.ui.preference.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jb.zerosms.R;
import com.jb.zerosms.ui.ScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTest.App.class)
public class NewMusicPickerActivityTest {

    @Test
    public void okSavesTheChosenRingtone() {
        // KEY_INTENT_NAME names the preference key that the picker writes.
        Intent intent = new Intent().putExtra(NewMusicPickerBaseView.KEY_INTENT_NAME, "pref_key_receive_call_ringtone");
        NewMusicPickerActivity activity = Robolectric.buildActivity(NewMusicPickerActivity.class, intent).setup().get();
        // The system ringtone view is a private field, so it is read by reflection.
        MusicPickerSysRingtoneView sys = ReflectionHelpers.getField(activity, "sysPicker");

        sys.silentRow.performClick();
        activity.findViewById(R.id.settings_save).performClick();
        // The save runs through the main looper, so the looper is idled before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Silent is stored as an empty string, with position 1.
        assertEquals("", prefs.getString("pref_key_receive_call_ringtone", null));
        assertEquals("Silent", prefs.getString(NewMusicPickerBaseView.KEY_CONTACT_RINGTONE_SAVE_NAME, null));
        assertEquals(1, prefs.getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, -1));
        assertTrue(activity.isFinishing());
    }
}

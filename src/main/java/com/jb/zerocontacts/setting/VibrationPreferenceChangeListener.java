/*
 * When the key-vibration switch changes, writes the new value to "key_dial_key_vibration" in the
 * preference's shared preferences and logs a "key_vibration" click event.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;

class VibrationPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final ContactSetPreference preference;

    VibrationPreferenceChangeListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isOn = (Boolean) newValue;
        this.preference.sharedPrefs.edit().putBoolean("key_dial_key_vibration", isOn).commit();
        BackgroundUploader.logClickEvent("key_vibration", null);
        // Returning true lets the framework accept and store the change as well.
        return true;
    }

}

/*
 * When the one-hand switch changes, writes the new value to "key_dial_dial_onehand_mode" in the
 * preference's shared preferences and logs a "key_one_hand" click event.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;

class OneHandPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final ContactSetPreference preference;

    OneHandPreferenceChangeListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast to Boolean, so this listener fits only a two-state preference.
        boolean isOn = (Boolean) newValue;
        this.preference.sharedPrefs.edit().putBoolean("key_dial_dial_onehand_mode", isOn)
                .commit();
        BackgroundUploader.logClickEvent("key_one_hand", null);
        // Returning true lets the framework accept and store the change as well.
        return true;
    }

}

/*
 * Logs a tap on the speed-dial entry and returns false, so the preference then launches the
 * SpeedDialSetActivity intent that ContactSetPreference attached to it.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;

class SpeedDialClickListener implements Preference.OnPreferenceClickListener {
    final ContactSetPreference preference;
    
    SpeedDialClickListener(ContactSetPreference pref) {
        preference = pref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BackgroundUploader.logEvent("key_speed_dial", null);
        return false;
    }

}

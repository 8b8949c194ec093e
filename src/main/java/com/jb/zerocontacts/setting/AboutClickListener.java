/*
 * Logs a "pref_key_about" click event whenever its preference entry is tapped.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;

class AboutClickListener implements Preference.OnPreferenceClickListener {

    final ContactSetPreference preference;

    AboutClickListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BackgroundUploader.logClickEvent("pref_key_about", null);
        // Returning false leaves the click unconsumed, so the preference's default action still
        // runs.
        return false;
    }

}

/*
 * Logs a "key_show_contact" click event whenever its preference entry is tapped.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;

class ShowContactClickListener implements Preference.OnPreferenceClickListener {

    final ContactSetPreference preference;

    ShowContactClickListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BackgroundUploader.logClickEvent("key_show_contact", null);
        // Returning false leaves the click unconsumed, so the preference's default action still
        // runs.
        return false;
    }

}

/*
 * Logs a "general_language" click event whenever its preference entry is tapped.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;

class LanguageClickListener implements Preference.OnPreferenceClickListener {

    final ContactSetPreference preference;

    LanguageClickListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BackgroundUploader.logClickEvent("general_language", null);
        // Returning false leaves the click unconsumed, so the preference's default action still
        // runs.
        return false;
    }
    
}

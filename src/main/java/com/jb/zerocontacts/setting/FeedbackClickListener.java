/*
 * Logs a "pref_key_feedback" click event whenever its preference entry is tapped.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {

    final ContactSetPreference preference;

    FeedbackClickListener(ContactSetPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BackgroundUploader.logClickEvent("pref_key_feedback", null);
        // Returning false leaves the click unconsumed, so the preference's default action still
        // runs.
        return false;
    }

}

/*
 * Saves the show-contacts-without-number check box under key_dial_show_no_phone and pushes the
 * same value into the contacts cache so that lists follow it at once. It then logs the event and
 * returns true, so the box takes the new state.
 */
package com.jb.zerocontacts.setting;

import android.preference.Preference;

import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;

class ShowNoPhoneChangeListener implements Preference.OnPreferenceChangeListener {
    final ContactSetPreference preference;
    
    ShowNoPhoneChangeListener(ContactSetPreference pref) {
        preference = pref;
    }
    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean value = ((Boolean) newValue).booleanValue();
        preference.sharedPrefs.edit().putBoolean("key_dial_show_no_phone", value).commit();
        ContactCacheManager.getInstance().getContactsCache().setShowNoPhone(value);
        BackgroundUploader.logEvent("key_show_num", null);
        return true;
    }

}

/*
 * Preference change listener bound to a preference activity that accepts every change by returning
 * true, so the new value is stored.
 */
package com.jb.zerosms.gosmscom;

import android.preference.Preference;

class PrefChangeListener implements Preference.OnPreferenceChangeListener
{

	final GoSmsPreferenceActivity	activity;

	PrefChangeListener(GoSmsPreferenceActivity activity)
	{
		this.activity = activity;
	}

	public boolean onPreferenceChange(Preference preference, Object oNewValue)
	{
		return true;
	}
}

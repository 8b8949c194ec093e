/*
 * Preference click listener bound to a preference activity that reports every click as handled by
 * returning true.
 */
package com.jb.zerosms.gosmscom;

import android.preference.Preference;

class PrefClickListener implements Preference.OnPreferenceClickListener
{

	final GoSmsPreferenceActivity	activity;

	PrefClickListener(GoSmsPreferenceActivity activity)
	{
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference)
	{
		return true;
	}
}

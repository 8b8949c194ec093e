/*
 * Preference change listener that holds an owning preference activity, a keys array and a flags
 * array indexed alongside it. It compares a String new value with each non-null key and always
 * accepts the change by returning true.
 */
package com.jb.zerosms.gosmscom;

import android.preference.Preference;

class MultiValuePrefChangeListener implements Preference.OnPreferenceChangeListener
{

	final GoSmsPreferenceActivity	activity;
	final String[]					keys;
	final int[]						flags;

	MultiValuePrefChangeListener(GoSmsPreferenceActivity activity, String[] keys, int[] flags)
	{
		this.activity = activity;
		this.keys = keys;
		this.flags = flags;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if (keys != null)
		{
			for (int i = 0; i < keys.length; i++)
			{
				final String k = keys[i];
				if (k != null && newValue instanceof String)
				{
					if (k.equals(newValue))
					{
						if (i < flags.length)
						{
						}
					}
				}
			}
		}
		return true;
	}
}

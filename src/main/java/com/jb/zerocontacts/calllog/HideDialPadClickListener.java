/*
 * Shows the left-hand button, hides the right-hand one and stores false under the shared hand-type
 * preference. ShowDialPadClickListener does the reverse and stores true.
 */
package com.jb.zerocontacts.calllog;

import android.content.SharedPreferences;
import android.view.View;

import com.jb.zerosms.ui.Prefs;

class HideDialPadClickListener implements View.OnClickListener {
	final RecentCallsFragment fragment;

	HideDialPadClickListener(RecentCallsFragment recentCallsFragment) {
		this.fragment = recentCallsFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.leftHandButton.setVisibility(View.VISIBLE);
		fragment.rightHandButton.setVisibility(View.GONE);
		SharedPreferences preferences = Prefs
				.getCommonPreferences(fragment.context);
		// commit writes synchronously, so the choice is saved before onClick returns.
		preferences.edit()
				.putBoolean("key_dial_dial_hand_type", false).commit();
	}

}

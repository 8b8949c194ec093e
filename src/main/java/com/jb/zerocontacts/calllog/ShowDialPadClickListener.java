package com.jb.zerocontacts.calllog;

import android.content.SharedPreferences;
import android.view.View;

import com.jb.zerosms.ui.Prefs;

/**
 * Saves true under the hand-type key and swaps which hand button is visible.
 */
class ShowDialPadClickListener implements View.OnClickListener {
	final RecentCallsFragment fragment;

	ShowDialPadClickListener(RecentCallsFragment recentCallsFragment) {
		this.fragment = recentCallsFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.leftHandButton.setVisibility(View.GONE);
		fragment.rightHandButton.setVisibility(View.VISIBLE);
		SharedPreferences preferences = Prefs
				.getCommonPreferences(fragment.context);
		// commit() writes synchronously, so the choice is stored before the click returns.
		preferences.edit()
				.putBoolean("key_dial_dial_hand_type", true).commit();
	}

}

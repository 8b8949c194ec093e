/*
 * Builds the call-blocker settings screen from a preference XML and keeps one preference category
 * in step with a checkbox. onCreate loads the XML and looks up the preferences; onStart then runs
 * initProcess, which needs those fields set. initProcess attaches the black-list intent and shows
 * either the white-list entry or the category entry, never both. A change listener repeats that
 * swap when the box is toggled. mOnlyContacts and mStangerPre are looked up by the same key, so
 * they refer to one checkbox.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.Window;

import com.jb.zerosms.R;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.gosmscom.GoSmsPreferenceActivity;
import com.jb.zerosms.modules.lang.widget.LangPreferenceCategory;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;

public class InterceptSetActivity extends GoSmsPreferenceActivity {
	private ThemeTopPanel mTopPanel;
	LangPreferenceCategory mCategory;
	Preference mWhitelistMgn;
	Preference mCategoryMgn;
	private Preference mBlacklistMgn;
	private CheckBoxPreference mOnlyContacts;
	private CheckBoxPreference mStangerPre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// addPreferencesFromResource and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.intercept_set_pref);
		setContentView(R.layout.intercept_set_activity);
		setCustomTitle(getString(R.string.action_blocker_settings));
		changeUIMisc();
		updateContentViewText();
		
		initPreferences();
	}
	
	private void initPreferences(){
		mCategory = (LangPreferenceCategory)findPreference("blocker_contact_settings");
		mBlacklistMgn = findPreference("pref_key_edit_contact_black_list");
		mWhitelistMgn = findPreference("pref_key_edit_contact_white_list");
		mCategoryMgn = findPreference("pref_key_edit_contact_category_list");
		mStangerPre = (CheckBoxPreference) findPreference("pref_key_contact_stranger");

		// The extra "type" tells the shared edit screen which list to show: 1 here for the white
		// list, 0 in initProcess for the black list.
		Intent intent = new Intent(InterceptSetActivity.this, InterceptEditWhitesBlacksActivity.class);
		intent.putExtra("type", 1);
		mWhitelistMgn.setIntent(intent);
		Intent intentCategory =  new Intent(InterceptSetActivity.this, InterceptCategoryActivity.class);
		mCategoryMgn.setIntent(intentCategory);
		// This is the same key as mStangerPre, so the show/hide logic and the statistic click both
		// act on one preference.
		mOnlyContacts = (CheckBoxPreference)findPreference("pref_key_contact_stranger");
	}
	
	private void initProcess(){
		Intent intent = new Intent(InterceptSetActivity.this, InterceptEditWhitesBlacksActivity.class);
		intent.putExtra("type", 0);
		mBlacklistMgn.setIntent(intent);
		
		// The initial layout follows the saved checkbox value: checked shows the white-list entry,
		// unchecked shows the category entry.
		if (mOnlyContacts.isChecked()) {
			mCategory.addPreference(mWhitelistMgn);
			if (mCategoryMgn != null) {
				mCategory.removePreference(mCategoryMgn);
			}
		} else {
			mCategory.addPreference(mCategoryMgn);
			if (mWhitelistMgn != null) {
				mCategory.removePreference(mWhitelistMgn);
			}
		}
		mOnlyContacts.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Returning false leaves the click unconsumed, so the checkbox still toggles and
				// fires the change listener below.
				return false;
			}
		});
		mOnlyContacts.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object arg1) {
				// A CheckBoxPreference passes its proposed new value as a Boolean, so this cast
				// matches that type.
				boolean isOnlyContacts = (Boolean)arg1;
				if (isOnlyContacts) {
					mCategory.addPreference(mWhitelistMgn);
					mCategory.removePreference(mCategoryMgn);
				}
				else {
					mCategory.removePreference(mWhitelistMgn);
					mCategory.addPreference(mCategoryMgn);
				}
				// Returning true accepts the change, so the checkbox stores the new value.
				return true;
			}
		});
		mStangerPre.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				BackgroundUploader.recordStatistic("call_log_013");
				// The statistic is recorded, and false still lets the normal toggle go ahead.
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so coming back to the screen re-applies the stored checkbox
		// state and replaces the earlier listeners.
		initProcess();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}

/*
 * Handles taps in the fragment's menu list. It closes the fragment's menu dialog, then picks the
 * target from the tapped position and the item count: with two items, position 0 opens the
 * intercept screen and 1 the contact settings; with any other count, 0 opens the theme store or a
 * launcher dialog, 1 the intercept screen and 2 the settings. The intercept and settings launches
 * each log an event.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.setting.ContactSetPreference;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.util.ActionUtils;

import java.util.List;

class ContactMenuItemClickListener implements AdapterView.OnItemClickListener {
	final FrequentContactsFragment fragment;
	final List items;
	
	ContactMenuItemClickListener(FrequentContactsFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.menuDialog.dismiss();

		if (position == 0) {
			// The item count decides the position mapping, so it must stay in step with how the
			// menu list was built.
			if (items.size() == 2) {
				Intent intent = new Intent(fragment.mainActivity, InterceptActivity.class);
				fragment.mainActivity.startActivity(intent);
				BackgroundUploader.logEvent("c_intercept");
			} else {
				// If the launcher package is installed its theme store opens; otherwise the
				// launcher dialog is shown with true passed as its flag.
				if (ActionUtils.isPackageInstalled(fragment.mainActivity, LauncherHelper.launcherPackageName))
					LauncherHelper.openThemeStore(fragment.mainActivity);
				else
					LauncherHelper.showLauncherDialog(fragment.mainActivity, true);
			}
		} else if (position == 1) {
			if (items.size() == 2) {
				Intent intent = new Intent(fragment.mainActivity, ContactSetPreference.class);
				fragment.mainActivity.startActivity(intent);
				BackgroundUploader.logEvent("c_settings");
			} else {
				Intent intent = new Intent(fragment.mainActivity, InterceptActivity.class);
				fragment.mainActivity.startActivity(intent);
				BackgroundUploader.logEvent("c_intercept");
			}
		}else if (position == 2) {
			Intent intent = new Intent(fragment.mainActivity, ContactSetPreference.class);
			fragment.mainActivity.startActivity(intent);
			BackgroundUploader.logEvent("c_settings");
		}
	}
}

/*
 * Handles taps in the contact list's overflow popup. It dismisses the popup first, then maps the
 * tapped position to an action that depends on the menu size. With two entries, 0 opens
 * interception and 1 opens settings. With any other size, 0 opens the theme store or a launcher
 * prompt, 1 opens interception and 2 opens settings.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.setting.ContactSetPreference;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.util.ActionUtils;

import java.util.List;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final ZeroContactListFragment fragment;
	final List menuItems;

	MenuItemClickListener(ZeroContactListFragment fragment, List menuItems) {
		this.fragment = fragment;
		this.menuItems = menuItems;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The popup is dismissed before any branch runs, so it closes even for a position that
		// matches no action.
		fragment.menuPopup.dismiss();
		if (position == 0) {
			// Exactly two entries means position 0 is read as interception; any other size reads
			// position 0 as the theme entry.
			if (this.menuItems.size() == 2) {
				Intent i = new Intent(fragment.activity,
						InterceptActivity.class);
				fragment.activity.startActivity(i);
				BackgroundUploader.logEvent("c_intercept");
			} else {
				boolean installed = ActionUtils
						.isPackageInstalled(
								fragment.activity,
								com.jb.zerosms.data.LauncherHelper.launcherPackageName);
				// The theme store opens only when the launcher package is installed; otherwise a
				// launcher dialog is shown. Neither path logs an event.
				if (installed) {
					com.jb.zerosms.data.LauncherHelper
							.openThemeStore(fragment.activity);
				} else {
					com.jb.zerosms.data.LauncherHelper
							.showLauncherDialog(fragment.activity, true);
				}
			}
		} else if (position == 1) {
			// With two entries, position 1 is settings; with more entries it is interception, and
			// settings moves to position 2.
			if (this.menuItems.size() == 2) {
				Intent i = new Intent(fragment.activity,
						ContactSetPreference.class);
				fragment.activity.startActivity(i);
				BackgroundUploader.logEvent("c_settings");
			} else {
				Intent i = new Intent(fragment.activity,
						InterceptActivity.class);
				fragment.activity.startActivity(i);
				BackgroundUploader.logEvent("c_intercept");
			}
		} else if (position == 2) {
			Intent i = new Intent(fragment.activity, ContactSetPreference.class);
			fragment.activity.startActivity(i);
			BackgroundUploader.logEvent("c_settings");
		}
	}
}

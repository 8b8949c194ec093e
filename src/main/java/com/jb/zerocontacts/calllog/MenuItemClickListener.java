/*
 * Handles a tap in the options menu, whose meaning depends on the item count. With two items,
 * positions 0 and 1 open intercept and settings. Otherwise, position 0 opens the theme store or a
 * launcher dialog, and positions 1 and 2 open intercept and settings. The menu is always dismissed
 * first.
 */
package com.jb.zerocontacts.calllog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.setting.ContactSetPreference;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.util.ActionUtils;

import java.util.List;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final RecentCallsFragment fragment;
    final List items;

    MenuItemClickListener(RecentCallsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.optionsMenu.dismiss();
        // For example, position 1 opens InterceptActivity in a three-item menu but settings in a
        // two-item menu.
        if (position == 0) {
            if (items.size() == 2) {
                Intent intent = new Intent(fragment.mainActivity, InterceptActivity.class);
                fragment.mainActivity.startActivity(intent);
                BackgroundUploader.logEvent("c_intercept");
            } else {
                // The theme store opens only if the launcher package is installed; otherwise the
                // launcher dialog is shown.
                if (ActionUtils.isPackageInstalled(fragment.mainActivity, LauncherHelper.launcherPackageName)) {
                    LauncherHelper.openThemeStore(fragment.mainActivity);
                } else {
                    LauncherHelper.showLauncherDialog(fragment.mainActivity, true);
                }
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
        } else if (position == 2) {
            Intent intent = new Intent(fragment.mainActivity, ContactSetPreference.class);
            fragment.mainActivity.startActivity(intent);
            BackgroundUploader.logEvent("c_settings");
        }
    }
}

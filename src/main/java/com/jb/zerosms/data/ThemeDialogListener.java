/*
 * Handles a press on the launcher dialog's button and ignores which button was passed. It checks
 * whether the launcher package is installed at that moment and logs a click event with the A/B
 * test user. It then opens the launcher theme screen or the launcher's store page.
 */
package com.jb.zerosms.data;

import android.content.Context;
import android.content.DialogInterface;

import com.jb.zerosms.abtest.ABTest;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.util.ActionUtils;

final class ThemeDialogListener implements android.content.DialogInterface.OnClickListener {
	final Context context;

	ThemeDialogListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean launcherInstalled = ActionUtils.isPackageInstalled(context, LauncherHelper.launcherPackageName);

		if (launcherInstalled) {
			ABTest abTest = ABTest.getInstance();
			BackgroundUploader.logGeneralEvent("click_dlg_set", abTest.getUser());
			LauncherHelper.openLauncherTheme(context, LauncherHelper.launcherPackageName);
		} else {
			ABTest abTest = ABTest.getInstance();
			BackgroundUploader.logGeneralEvent("click_dlg_down", abTest.getUser());
			LauncherHelper.openInMarket(LauncherHelper.marketDetailUrl, context);
		}
	}
}

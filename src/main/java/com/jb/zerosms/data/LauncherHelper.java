/*
 * Helpers that send the user to a launcher app. They check whether it is the home app, open its
 * theme picker, theme store or store page, and show the dialog that offers these.
 * showLauncherDialog builds that dialog. ThemeDialogListener then runs openLauncherTheme or
 * openInMarket, depending on whether the launcher package is installed when the button is clicked.
 */
package com.jb.zerosms.data;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.jb.zerosms.R;
import com.jb.zerosms.abtest.ABTest;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.ui.helper.DialogUtils;
import com.jb.zerosms.ui.zerolaucher.ResolverActivity;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.DeviceInfo;

public class LauncherHelper {

	public static String launcherPackageName = "com.zeroteam.zerolauncher";
	public static String appPackageName = "com.jb.zerosms";
	public static String marketDetailUrl = "market://details?id=com.zeroteam.zerolauncher&referrer=utm_source%3Dcontact_themestore%26utm_medium%3Dhyperlink%26utm_campaign%3DZEROLauncher";

	public static String godfsBaseUrl = "http://files.example/";
	public static String gosmsDownloadBaseUrl = "http://downloads.example/";
	/**
	 * Built once when the class loads; later changes to godfsBaseUrl do not change it.
	 */
	public static String softBaseUrl = godfsBaseUrl + "soft/gosms/";

	/**
	 * Targets the store app package. When no activity handles the intent a toast is shown but the
	 * result stays true; only other exceptions return false.
	 */
	public static boolean openInMarket(String marketUrl, Context context) {
		boolean result = true;
		Intent mintent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
		mintent.setPackage("com.android.vending");
		mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(mintent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.toastNoAddressFound, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public static boolean isLauncherPackage(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		return launcherPackageName.equals(packageName);
	}

	public static String getHomePackageName(Context context) {
		String packageName = null;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// With MATCH_DEFAULT_ONLY and no default home app, the resolve result is the chooser owned
		// by package "android"; that case returns null.
		ResolveInfo resolveInfo = context.getPackageManager().
				resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo.activityInfo != null && !resolveInfo.activityInfo.packageName.equals("android")) {
			packageName = resolveInfo.activityInfo.packageName;
		}
		return packageName;
	}

	/**
	 * Returns early for one home package on one device brand, and for certain ROM versions and
	 * models checked through DeviceInfo. Otherwise, when the current home app is not the launcher
	 * package, it starts this app's ResolverActivity with the HOME category and the given package
	 * in extra "type". Failures are printed and dropped.
	 */
	public static void openLauncherTheme(Context context, String packageName) {
		String themePackageName = getHomePackageName(context);
		if (!TextUtils.isEmpty(themePackageName) && "com.yulong.android.launcher3".equals(themePackageName) && Build.BRAND.toLowerCase().contains("coolpad")) { //coolpad
			return;
		}
		if (DeviceInfo.isMiuiHost()) {//不设置miui v5  miui v6 mi2
			String miuiVersion = DeviceInfo.getMiuiVersionName();
			if (miuiVersion != null && miuiVersion.equalsIgnoreCase("v5") ||
					(miuiVersion != null &&
							miuiVersion.equalsIgnoreCase("v6") &&
							Build.MODEL.equalsIgnoreCase("MI 2"))) {
				return;
			}
		}
		
		if (!isLauncherPackage(context, themePackageName)) {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);

				intent.setComponent(new ComponentName(context.getPackageName(), ResolverActivity.class.getName()));
				intent.putExtra("type", packageName);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void openThemeStore(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.zeroteam.zerolauncher.MyThemes");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("from_where", 11);
		intent.putExtra("entrance", "message");
		// When nothing matches the action, startActivity throws ActivityNotFoundException, which
		// is not caught here.
		context.startActivity(intent);
	}

	/**
	 * Returns false and shows nothing when showDialog is false. Inside the branch showDialog is
	 * true, so the message is dlg_theme_apply_2. The positive button reads theme_view when the
	 * launcher is installed and theme_to_market otherwise, and the matching show event is logged
	 * with the A/B test user.
	 */
	public static boolean showLauncherDialog(Context context, boolean showDialog) {
		if (showDialog) {
			int arg = R.string.dlg_theme_apply;
			int arg2 = R.string.theme_view;
			if (showDialog) {
				arg = R.string.dlg_theme_apply_2;
			}
			boolean launcherInstalled = ActionUtils.isPackageInstalled(context, LauncherHelper.launcherPackageName);

			if (!launcherInstalled) {
				arg2 = R.string.theme_to_market;
				ABTest abTest = ABTest.getInstance();
				BackgroundUploader.logGeneralEvent("show_dlg_down", abTest.getUser());
			} else {
				ABTest abTest = ABTest.getInstance();
				BackgroundUploader.logGeneralEvent("show_dlg_set", abTest.getUser());
			}
			DialogUtils.showTwoButtonDialogAlt(context, new ThemeDialogListener(context), new DialogCancelListener(), R.string.dlg_title, arg, arg2, R.string.cancel);
			return true;
		}
		return false;
	}

}

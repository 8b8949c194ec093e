/*
 * Reacts to package install and removal broadcasts. For an added package it starts
 * InstallMonitorService with the package name and notifies registered observers when that package
 * is LauncherHelper's launcher package. When the added package matches the language package from
 * MmsConfig, it stores the current locale's language and relaunches this app. Removing the
 * launcher package also notifies observers, and the observers live in a static list shared by all
 * instances.
 */
package com.jb.zerosms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jb.zerosms.MmsConfig;
import com.jb.zerosms.R;
import com.jb.zerosms.data.LauncherHelper;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.monitor.InstallMonitorService;
import com.jb.zerosms.util.ActionUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ApkInstalledReceiver extends BroadcastReceiver {

    public static final String TAG = "ApkInstalled";
    public static final String ZERO_LAUNCHER_TYPE = "zero_launcher_type";
    public static final String GO_LAUNCHER_TYPE = "go_launcher_type";

    /**
     * Static, so entries stay registered until removeApkObserver is called; duplicates are
     * allowed, and each copy is notified.
     */
    private static ArrayList observers = new ArrayList();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        String pkgName = intent.getDataString();
        if (pkgName != null) {
            // Package broadcasts carry data such as "package:com.example.app"; dropping the first
            // 8 characters, the "package:" scheme, leaves "com.example.app". Strings of 8
            // characters or fewer are kept as they are.
            if (pkgName.length() > 8) {
                pkgName = pkgName.substring(8);
            }
        }
        ActionUtils.logPackageName(pkgName);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (pkgName != null) {

                Intent onTopService = new Intent(context.getApplicationContext(), InstallMonitorService.class);
                onTopService.putExtra("pkg", pkgName);
                // Started for every added package, not only the launcher or language package.
                context.getApplicationContext().startService(onTopService);
            }
            if (pkgName != null && pkgName.equals(LauncherHelper.launcherPackageName)) {
                notifyApkObserver(true, ZERO_LAUNCHER_TYPE);
            }
            if (pkgName != null) {
                String curLauguagePkg = MmsConfig.getSystemLanguage(context.getApplicationContext());
                if (curLauguagePkg != null) {
                    if (curLauguagePkg.equals(pkgName)) {
                        Toast.makeText(context.getApplicationContext(), R.string.language_pack_changed, Toast.LENGTH_SHORT).show();
                        String language = Locale.getDefault().getLanguage();
                        // Records the device locale's language code under the app's language
                        // setting before the restart.
                        LanguageHelper.getInstance(context.getApplicationContext()).setValue("pref_key_setting_zerosmslanguage", language);

                        Intent restartZeroSmsIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        // NEW_TASK is needed to start an activity from a receiver's context;
                        // CLEAR_TOP and the restart extra go with the app's own launch intent.
                        restartZeroSmsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        restartZeroSmsIntent.putExtra("restart", true);
                        context.startActivity(restartZeroSmsIntent);
                    }
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (pkgName != null && pkgName.equals(LauncherHelper.launcherPackageName)) {
                notifyApkObserver(false, ZERO_LAUNCHER_TYPE);
            }
        }
    }

    public static void addApkObserver(FeedbackCallback observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public static void removeApkObserver(FeedbackCallback observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    public static void notifyApkObserver(boolean install, String type) {
        // The size is read once, before the loop starts.
        int i = 0, N = observers.size();
        while (i < N) {
            FeedbackCallback fc = (FeedbackCallback) observers.get(i);
            if (fc != null) {
                fc.onResult(install, type);
            }

            i++;
        }
    }

}

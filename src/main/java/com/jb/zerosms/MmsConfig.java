/*
 * Static holder for app settings: fixed paths and limits, a language mode set by init, a
 * rate-dialog flag loaded from common preferences, and helpers over the default SharedPreferences
 * that fall back to the application context when given none.
 */
package com.jb.zerosms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.preference.PreferenceSettings;
import com.jb.zerosms.util.Loger;

public class MmsConfig {

    /**
     * Built once when the class loads, from the external storage root with a trailing slash;
     * MmsApp.getUserType tests whether it exists.
     */
    public static final String ZERO_DIALER_DIR = Environment
            .getExternalStorageDirectory() + "/ZeroDialer/";

    private static boolean initialized = false;

    private static int configVersion = 2;

    private static int maxCount = 48;

    public static boolean needRateDialog = false;

    /**
     * Only sets PreferenceSettings.mode to 1, after an optional debug log.
     */
    public static void init(Context context) {
        if (Loger.isD()) {
            Loger.v("MmsConfig", "MmsConfig.init()");
        }

        initLanguageConfig();
    }

    private static void initLanguageConfig() {
        PreferenceSettings.mode = 1;
    }

    /**
     * Whether a name of letters and digits may stand for an address (PhoneNumbers); off here.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isInitialized() {
        return initialized;
    }


    public static int getConfigVersion() {
        return configVersion;
    }

    public static int getMaxCount() {
        return maxCount;
    }

    /**
     * Reads the common preferences through MmsApp.getApplication, so MmsApp.onCreate must have
     * run; a missing key yields false.
     */
    public static void loadRateDialogFlag() {
        SharedPreferences sp = Prefs.getCommonPreferences(MmsApp.getApplication());
        needRateDialog = sp.getBoolean("pref_key_need_rate_dialog", false);
    }

    public static boolean shouldShowLanguageDownloadTip(Context context) {
        // A null context falls back to the application context; a missing key means the tip is
        // shown.
        if (context == null) {
            context = MmsApp.getApplication().getApplicationContext();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (sp != null) {
            return sp.getBoolean("language_download_tip", true);
        }

        return true;
    }

    public static void setLanguageDownloadTip(Context context, boolean show) {
        if (context == null) {
            context = MmsApp.getApplication().getApplicationContext();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (sp != null) {
            // Stored through commit, which writes before returning.
            sp.edit().putBoolean("language_download_tip", show).commit();
        }

    }

    public static String getSystemLanguage(Context context) {
        if (context == null) {
            context = MmsApp.getApplication().getApplicationContext();
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (sp != null) {
            // Null when no system language has been stored.
            return sp.getString("language_sys_default", null);
        }
        return null;
    }

    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A null key returns false without reading; a key never stored reads as true.
        if (key == null) {
            return false;
        }
        return sp.getBoolean(key, true);
    }

    public static boolean setBooleanPref(Context context, String key,
                                         boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (key == null) {
            return false;
        }
        // Returns whether commit succeeded; a null key returns false and writes nothing.
        return sp.edit().putBoolean(key, value).commit();
    }
}

/*
 * Application object that runs once per process and prepares shared state before any component
 * starts. onCreate sets the static instance, crash reporting, parallel AsyncTasks and holiday
 * data, then checks the process name: the ":CrashReport" process only initializes device info and
 * language and returns. Other processes continue through language setup, first-run time, theme,
 * sync, config, avatar and contact caches and the version check, and finally start
 * GOSmsThreadService with MMS_THREAD_START_ACTION so heavier setup runs off the main thread.
 * Static accessors hand the single instance to code without a Context.
 */
package com.jb.zerosms;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.jb.report.CrashReport;
import com.jb.zerocontacts.main.DataSyncManager;
import com.jb.zerosms.abtest.ABTest;
import com.jb.zerosms.analytic.AnalyticsTracker;
import com.jb.zerosms.background.pro.ProBackgroundManager;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.data.AvatarCache;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.language.LanguageDataEngine;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.modules.lang.resource.LanguageManager;
import com.jb.zerosms.modules.lang.resource.LanguageResources;
import com.jb.zerosms.preference.PreferenceStore;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.DeviceInfo;
import com.jb.zerosms.util.FileUtil;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.ProcessManager;
import com.jb.zerosms.util.TaskExecutor;
import com.jb.zerosms.util.TermsHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Executor;

public class MmsApp extends Application {
    public static final String LOG_TAG = "Mms";
    public static final String TIME_TAG = "Time";

    /**
     * Read by ConversationObserver, which ignores provider changes while this is true.
     */
    public static boolean isSmsUpdating = false;
    public static boolean isSmsModified = false;

    public static boolean isGOShareUseFileTransfer = true;

    public static final String MESSAGING_PACKAGE_NAME = "com.jb.zerodialer";

    /**
     * Stays null until GOSmsThreadService.initAnalytics runs on its timer, about 30 seconds after
     * the service starts, so readers must check for null.
     */
    public static AnalyticsTracker mAnalyst;
    private static MmsApp sInstance = null;
    private TelephonyManager telephonyManager;

    public static final String CRASHREPORT_CLASS_NAME = "com.jb.report.CrashReportDialog";
    private CrashReport crashReport = null;
    /**
     * Zero until loadFirstRunTime runs in onCreate, and stays zero if that load fails.
     */
    private long firstRunTime = 0;

    /**
     * 5 × 86 400 000 = 432 000 000 ms.
     */
    public static final Long FIVE_DAY_MILLISECONDS = 432000000L;
    /**
     * 24 × 60 × 60 × 1000 = 86 400 000 ms.
     */
    public static final Long ONE_DAY_MILLISECONDS = 86400000l;

    @Override
    public void onCreate() {
        long startTime = 0;
        long tmpTime = 0;
        // Timing runs only with debug logging; each checkpoint logs the time since the previous
        // one and resets tmpTime, while startTime feeds the total at the end.
        if (Loger.isD()) {
            tmpTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
        }

        // Set before anything else so the static getters return this instance to the steps that
        // follow.
        sInstance = this;

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "1 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }

        super.onCreate();

        crashReport = new CrashReport();
        crashReport.init(this);

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "2 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }

        // Called before the later steps in onCreate, so any AsyncTask they run uses the parallel
        // pool.
        enableParallelAsyncTasks();

        //节日信息
        LanguageDataEngine.getInstance().checkHolidayData();

        ABTest.getInstance();
        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "3 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }

        // If the process name lookup throws, this placeholder stays and the process gets the full
        // startup below.
        String curProcess = "unknow";

        try {
            curProcess = ProcessManager.getInstance().getProcessName();
        } catch (Throwable e) {
        }
        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "4 takes time: " + (System.currentTimeMillis() - tmpTime));

            tmpTime = System.currentTimeMillis();
        }
        // The crash-report process needs only device info and language, so it skips everything
        // after this point.
        if (curProcess != null
                && curProcess
                .equals(MESSAGING_PACKAGE_NAME + ":CrashReport")) {
            DeviceInfo.init();
            setupLanguage();

            Loger.i("MmsApp",
                    "onCreate() finished for curProcess: " + curProcess);
            return;
        }
        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "5 takes time: " + (System.currentTimeMillis() - tmpTime));

            tmpTime = System.currentTimeMillis();
        }

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "6 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }

        // Language is applied before the theme and caches are created.
        setupLanguage();

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "7 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }

        loadFirstRunTime();

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "8 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }
        ThemeManager.getInstance();

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "9 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }

        DataSyncManager.getInstance().registerAll(this);

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "10 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }
        MmsConfig.init(this);

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "11 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }
        AvatarCache.initialize(false);

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "12 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }
        Contact.initialize(this);

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "13 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }
        ContactCacheManager.init(this);

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "14 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }
        // Version bookkeeping finishes on the main thread before the background service is
        // requested.
        checkAppVersion();

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "15 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }
        Intent startService = new Intent(this.getApplicationContext(),
                GOSmsThreadService.class);
        startService.setAction(GOSmsThreadService.MMS_THREAD_START_ACTION);
        // Goes through beginStartingService so the start request holds the same lock as the
        // service's stopSelfResult calls.
        GOSmsThreadService.beginStartingService(this, startService);

        if (Loger.isD()) {
            Loger.i(TIME_TAG,
                    "16 takes time: " + (System.currentTimeMillis() - tmpTime));
            tmpTime = System.currentTimeMillis();
        }

        if (Loger.isD()) {
            tmpTime = System.currentTimeMillis() - startTime;
            Loger.i(TIME_TAG, "MmsApp onCreate takes time: " + tmpTime);

            // getResources here is the wrapped version defined below.
            float density = getResources().getDisplayMetrics().density;
            Loger.i("qiang", "density: " + density);
        }
    }

    /**
     * All three getters return the same instance, synchronized on the class; it is null until
     * onCreate has run.
     */
    public synchronized static Context getApplication() {
        return sInstance;
    }

    public synchronized static Application getRealApplication() {
        return sInstance;
    }

    public synchronized static MmsApp getMmsApp() {
        return sInstance;
    }

    @Override
    public void onTerminate() {
        // The executor is shut down in every process; the exit event is sent only from the dialer
        // process and only once a tracker exists.
        TaskExecutor.getInstance().shutdown();

        if (ProcessManager.getInstance().isDialerProcess()) {
            if(mAnalyst != null) {
                mAnalyst.sendExitEvent();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String curProcess = ProcessManager.getInstance().getProcessName();

        if (curProcess != null && (MESSAGING_PACKAGE_NAME
                + ":CrashReport").equals(curProcess)) {

        }
    }

    public TelephonyManager getTelephonyManager() {
        // Looked up on the first call and cached for later calls.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    public CrashReport getCrashReport() {
        return crashReport;
    }

    @Override
    public Resources getResources() {
        // Every call wraps the framework Resources again with LanguageResources.wrap, so lookups
        // through this Application's getResources see the wrapped object.
        Resources resources = super.getResources();

        resources = LanguageResources.wrap(resources);

        return resources;
    }

    private void setupLanguage() {

        // Without accepted terms, or once a language is stored (the user's choice), no language
        // preference is written, but LanguageManager.apply still runs.
        if (TermsHelper.isTermsAccepted(getApplicationContext())
                && LanguageHelper.getInstance(this).getValue("pref_key_setting_zerosmslanguage", null) == null) {
            // Only reached when terms are accepted and no language is stored yet; the device's
            // default locale decides the stored value.
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();

            // English is stored as "en" and the download tip is switched off without checking for
            // a language folder.
            if ("en".equals(language)) {
                LanguageHelper lanHelper = LanguageHelper
                        .getInstance(MmsApp.this);

                lanHelper.setValue(
                        "pref_key_setting_zerosmslanguage",
                        language);
                MmsConfig.setLanguageDownloadTip(getApplication(), false);
            } else {

                // The folder name comes from the bare code before the country is added; for "zh"
                // on a CN locale the stored value becomes "zh_CN" while the folder is derived from
                // "zh".
                String folderName = ActionUtils.toLocaleFileName(language);

                if ("zh".equals(language) || "pt".equals(language)) {
                    String country = locale.getCountry();
                    language = language + "_" + country;
                }

                LanguageHelper lanHelper = LanguageHelper
                        .getInstance(MmsApp.this);

                lanHelper.setValue(
                        "pref_key_setting_zerosmslanguage",
                        language);

                // The tip is turned off only when that folder already exists under the ZeroDialer
                // language directory; otherwise the tip flag is left as it was.
                if (FileUtil.exists(FileUtil.getZeroDialerDir("language")
                        + "/" + folderName)) {
                    MmsConfig.setLanguageDownloadTip(getApplication(), false);
                }

            }

        }
        LanguageManager.apply(this);
    }

    private void loadFirstRunTime() {
        try {
            final PreferenceStore prefs = PreferenceStore
                    .getInstance(this);
            // "NotSetYet" marks a first run; the time is then stored as a decimal string of epoch
            // milliseconds.
            String strTime = prefs.getString("pref_key_first_run_mili_sec",
                    "NotSetYet");

            if (strTime.equals("NotSetYet")) {
                firstRunTime = System.currentTimeMillis();
                prefs.putString("pref_key_first_run_mili_sec", new Long(
                        firstRunTime).toString());
                prefs.commit(this);
            } else {
                // A non-numeric stored value throws here; the catch leaves firstRunTime at zero.
                firstRunTime = Long.parseLong(strTime);
            }

        } catch (Exception ex) {
        }
    }

    public long getFirstRunTime() {
        return firstRunTime;
    }

    /**
     * 获取当前用户类型
     *
     * @return 0 - 已接受数据协议但目录不存在； 1 - 已接受数据协议且目录存在； 2 - 未接受数据协议；
     */
    public int getUserType() {
        // Terms are checked first, so a user who has not accepted gets 2 whether or not the
        // directory exists.
        boolean accepted = TermsHelper.isTermsAccepted(this);
        if (!accepted) {
            return 2;
        } else {
            // The directory is MmsConfig.ZERO_DIALER_DIR on external storage.
            File f = new File(MmsConfig.ZERO_DIALER_DIR);
            return f.exists() ? 1 : 0;
        }
    }

    public static void stop(boolean fromDialer) {
        // Background tasks are shut down only in the dialer process; the current process is killed
        // in every case, so nothing after this call runs.
        if (ProcessManager.getInstance().isDialerProcess()) {
            ProBackgroundManager.getInstance().shutdown();
        }
        Process.killProcess(Process.myPid());
    }

    // check the version of application and run accordingly
    private void checkAppVersion() {
        try {
            int newVersion = ServerConfig.getVersionCode();
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // -1 means no version was stored yet. Example: stored 5 and current 7 stores 7 and
            // calls onAppUpgrade(5, 7); stored 7 and current 5 stores 5 and calls
            // onAppDowngrade(7, 5); equal values write nothing.
            int oldVersion = sp.getInt("pref_key_start_check_version", -1);
            if (oldVersion < 0) {// i.e. the first time to startup
                sp.edit().putInt("pref_key_start_check_version", newVersion)
                        .commit();
            } else if (oldVersion < newVersion) {// i.e. upgrade
                sp.edit().putInt("pref_key_start_check_version", newVersion)
                        .commit();
                onAppUpgrade(oldVersion, newVersion);
            } else if (oldVersion > newVersion) {// i.e. downgrade
                sp.edit().putInt("pref_key_start_check_version", newVersion)
                        .commit();
                onAppDowngrade(oldVersion, newVersion);
            } else {
                // do nothing
            }
        } catch (Throwable e) {
            // Any failure here is logged and startup goes on.
            Loger.e(LOG_TAG, "", e);
        }
    }

    private void onAppUpgrade(int oldversion, int newVersion) {
        try {
            // to set flag of checking subject code
            SharedPreferences sp = Prefs.getCommonPreferences(this);
            // A failure to store the flag is logged; the debug log below still runs.
            sp.edit()
                    .putBoolean("pref_key_need_to_check_subject_code", true)
                    .commit();
        } catch (Throwable ignore) {
            Loger.e(LOG_TAG, "", ignore);
        }

        if (Loger.isD()) {
            Loger.d(LOG_TAG, "App Upgrade from " + oldversion + " to "
                    + newVersion);
        }
    }

    private void onAppDowngrade(int oldversion, int newVersion) {
        if (Loger.isD()) {
            Loger.d(LOG_TAG, "App Downgrade from " + oldversion + " to "
                    + newVersion);
        }
    }

    private static void enableParallelAsyncTasks() {
        try {
            // Calls AsyncTask's non-public setDefaultExecutor reflectively so plain execute()
            // calls use THREAD_POOL_EXECUTOR instead of running one at a time. If the method is
            // missing or refuses access, the stack trace is printed and the default stays.
            Method setDefaultExecutor = AsyncTask.class.getDeclaredMethod("setDefaultExecutor", Executor.class);
            setDefaultExecutor.setAccessible(true);
            setDefaultExecutor.invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}

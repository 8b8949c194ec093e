/*
 * Static helpers that read device, SIM and network facts from the telephony service, secure
 * settings, build constants and system properties. The two network getters keep their first
 * non-null answer in static fields so later calls skip the lookup, while the other getters read
 * afresh on each call. The telephony lookups and the property reader catch their failures and
 * return "", "error" or null instead of throwing.
 */
package com.jb.zerosms.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jb.zerosms.MmsApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * <br>功能简述:设备信息类
 * <br>注意:可以缓存的变量都放进来，避免频繁读取，浪费资源
 */
public class DeviceInfo {
    public static boolean deviceReady = false;

    /**
     * 当前网络的运营商
     */
    private static String cachedOperatorName = null;
    
    /**
     * 网络运营商国家代码
     */
    private static String cachedCountryIso = null;
    
    private static int cachedSimState = -1;

    public static boolean verified = false;
    private static boolean initialized = false;
    private static boolean miuiChecked = false;
    private static boolean meizuChecked = false;
    private static final Object lock = new Object();
    private static final String[] operatorCodes = new String[]{"23203", "23207", "21901", "23001", "26201", "26206", "21630", "29401", "29702", "29704", "20416", "20420", "26002", "23102", "23104", "23430", "310026", "310160", "310170", "310200", "310210", "310220", "310230", "310240", "310250", "310260", "310270", "310280", "310290", "310310", "310330", "310490", "310580", "310660", "310800"};

    private static final String[] deviceModels = new String[]{"m9", "M9"};

    public static final String[] romKeywords = new String[]{"MIUI"};

    public static void init() {
    }

    /**
     * The device id (IMEI on GSM phones); "" when the system withholds it.
     */
    public static String getImei(Context context) {
        // A null context or a failing service call both land in the catch, so callers always get a
        // non-null string.
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM's subscriber id (IMSI); "" when there is no SIM or the system withholds it.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Read on every call, with no cache and no exception handling.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(MmsApp.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Only a non-null result is cached: a null one is returned as "" and looked up again next
     * time, while an empty string is cached like any other value. "phone" is the value of
     * Context.TELEPHONY_SERVICE.
     */
    public static String getNetworkOperatorName() {
        if (cachedOperatorName != null) {
            return cachedOperatorName;
        } else {
            try {
                TelephonyManager tm = (TelephonyManager)MmsApp.getApplication().getSystemService("phone");
                cachedOperatorName = tm.getNetworkOperatorName();
                return cachedOperatorName == null ? "" : cachedOperatorName;
            } catch (Exception e) {
                return "";
            }
        }
    }
    
    /**
     * Cached under the same rule as getNetworkOperatorName.
     */
    public static String getNetworkCountryIso() {
        if (cachedCountryIso != null) {
            return cachedCountryIso;
        } else {
            try {
                TelephonyManager tm = (TelephonyManager)MmsApp.getApplication().getSystemService("phone");
                cachedCountryIso = tm.getNetworkCountryIso();
                return cachedCountryIso == null ? "" : cachedCountryIso;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Joins the locale language with the SIM country, or with the locale country when the SIM
     * gives none. For example, language "zh" and SIM "cn" give "zh-cn", while no SIM country and
     * locale country "CN" give "zh-CN", since case is not normalised.
     */
    public static String getLocaleCode() {
        String country = null;

        try {
            TelephonyManager tm = (TelephonyManager)MmsApp.getApplication().getSystemService("phone");
            country = tm.getSimCountryIso();
            if (country == null || country.length() == 0) {
                country = Locale.getDefault().getCountry();
            }

            // Locale.US keeps the format call independent of the device locale.
            country = String.format(Locale.US, "%s-%s", Locale.getDefault().getLanguage(), country);
        } catch (Throwable e) {
        }

        // If reading the SIM country throws, country is still null and "error" is returned.
        return country == null ? "error" : country;
    }

    /**
     * Case-insensitively tests whether the name is contained in any keyword, not the reverse. A
     * name equal to a keyword or to part of one matches, but a longer name that contains the
     * keyword does not; null or empty names give false.
     */
    public static boolean matchesRomKeyword(String name) {
        if (name != null && !name.equals("")) {
            for (int i = 0; i < romKeywords.length; ++i) {
                if (romKeywords[i].toUpperCase().contains(name.toUpperCase())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
    
    /**
     * <br>功能简述:判断是否是魅族设备
     */
    public static boolean isMeizuDevice() {
        boolean isMeizuDevice = false;
        
        // Substring test on the lowercased brand, so any brand containing the word matches.
        if (Build.BRAND.toLowerCase().contains("meizu")) {
            isMeizuDevice = true;
        }
        
        // 低于4.0的不考虑是魅族机
        if (Build.VERSION.SDK_INT < 14) {
            isMeizuDevice = false;
        }
        
        return isMeizuDevice;
    }
    
    /**
     * <br>功能简述:是否是高通的Board(APQ8084)
     */
    public static boolean isQualcommBoard() {
        String board = Build.BOARD;
        // Exact, case-sensitive match on the board name.
        return board != null && "APQ8084".equals(board);
    }
    
    /**
     * <br>功能简述:只要返回为true,则判断该手机为MIUI主机
     * <br>注意:返回false不确定是否是误判
     */
    public static boolean isMiuiHost() {
        String host = Build.HOST;
        // Requires API level 16 or later and a build host containing the keyword in any case.
        return Build.VERSION.SDK_INT >= 16 && host != null && (host.toLowerCase() != null && (host.toLowerCase().contains("miui")));
    }
    
    /**
     * <br>功能简述:获取MIUI版本号
     */
    public static String getMiuiVersionName() {
        String ver = getSystemProperty("ro.miui.ui.version.name");
        
        return ver;
    }
    
    /**
     * <br>功能简述:获取系统属性,如 ro.miui.ui.version.name
     * @param property
     * @return 如果property不存在,也返回null
     */
    private static String getSystemProperty(String property) {
        // Runs getprop as a child process and returns only the first line of its output. An
        // IOException from starting the process or from reading gives null.
        String strProcFile = "getprop " + property;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(strProcFile);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            // The close in finally covers the path where readLine throws, and closing an already
            // closed BufferedReader has no effect.
            reader.close();
            return line;
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    
                }
            }
        }
    }
}

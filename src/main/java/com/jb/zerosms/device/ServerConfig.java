/*
 * Static configuration for server endpoints, request parameters and version numbers. Most values
 * are plain fields. The version code and build id are parsed from raw resources on first use and
 * cached, with fixed fallbacks when reading fails.
 */
package com.jb.zerosms.device;

import android.os.Build;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;

import java.io.InputStream;

public class ServerConfig {
    /**
     * 版本升级接口地址
     */
    public static String versionCheckUrl = "http://update.example:8888/versions/check?";

    /**
     * 主题下载接口接口地址
     */
    public static String themeInterfaceUrl = "http://themes.example:8080/CountryInterface/Interface3.aspx?";

    /**
     * 热门主题下载地址
     */
    public static String hotThemeDownloadUrl = "http://themes.example:8080/CountryInterface/hotthemedownload";

    public static String themeTypeOne = "358";
    public static String themeTypeTwo = "357";
    public static String themeTypeThree = "359";

    /**
     * 广告下载接口
     */
    public static String bannerDownloadUrl = "http://themes.example:8080/CountryInterface/downBanner";

    /**
     * 广告接口
     */
    public static String stickerBannerUrl = "http://themes.example:8080/CountryInterface/stickerbanner";

    public static String pageSize = "20";

    public static int themeTabIndex = 1;

    public static int retryLimit = 2;

    public static int productVersionCode = 261;
    // the same value as productVersionCode, written in hex
    public static String productVersionHex = "0x0105";
    public static int productType = 4;
    public static int platformType = 4;
    public static int moduleId = 14;
    public static int entranceId = 11;
    public static int sourceType = 1;
    public static int requestType = 1;
    public static int positionId = 6;
    public static int statusFlag = 1;

    /**
     * Version of the messaging.db schema (MessagingDbHelper).
     */
    public static int protocolFlags = 1;

    /**
     * Version of the setup wizard; MainActivity compares it with the one last finished.
     */
    public static int getSetupVersion() {
        return 1;
    }

    /**
     * Reports the device API level, not an app version.
     */
    public static int getPlatformVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Fixed at 2; getProtocolVersionString returns the same number as text.
     */
    public static int getProtocolVersion() {
        return 2;
    }

    public static String getProtocolVersionString() {
        return String.valueOf(getProtocolVersion());
    }

    public static String getVersionName() {
        return "1.01";
    }

    public static String getVersionCodeString() {
        return Integer.toString(getVersionCode());
    }

    // read once from a raw resource, 101 when it can't be read
    public static int getVersionCode() {
        // The whole resource must parse as an integer, so any extra character, such as a trailing
        // newline, makes parsing fail. A failed read returns 101 without caching it, so each call
        // tries again.
        if (cachedVersionCode == -1) {
            try {
                InputStream stream = MmsApp.getMmsApp().getResources().openRawResource(R.raw.uid);
                byte[] bs = new byte[stream.available()];
                stream.read(bs);
                // new String(bs) decodes the bytes with the platform default charset.
                cachedVersionCode = Integer.parseInt(new String(bs));
            } catch (Exception e) {
                return 101;
            }
        }
        return cachedVersionCode;
    }

    public static String getBuildIdString() {
        return Integer.toString(getBuildId());
    }

    // read once from a raw resource, 0 when it can't be read
    public static int getBuildId() {
        // Same scheme as getVersionCode, with 0 as the fallback.
        if (cachedBuildId == -1) {
            try {
                InputStream stream = MmsApp.getMmsApp().getResources().openRawResource(R.raw.svn);
                byte[] bs = new byte[stream.available()];
                stream.read(bs);
                cachedBuildId = Integer.parseInt(new String(bs));
            } catch (Exception e) {
                return 0;
            }
        }
        return cachedBuildId;
    }


    /**
     * An unreadable version resource yields 101, so it counts as known. Each comparison calls
     * getVersionCode again, which rereads the resource while nothing is cached.
     */
    public static boolean isKnownVersion() {
        return getVersionCode() == 101
                || getVersionCode() == 300
                || getVersionCode() == 280;
    }


    /**
     * Cache for getVersionCode; -1 means not yet read and stays -1 after a failed read.
     */
    private static int cachedVersionCode = -1;

    private static int cachedBuildId = -1;

}

/*
 * Decides when to ask the server for location data, and starts a download when the server offers a
 * newer version. checkAndUpdateLocation is the entry point: it needs network access and mounted
 * external storage. If the local zip is missing, it resets the stored version to "0". It then uses
 * the stored response code, the last request day and the failure counter to decide whether to call
 * requestLocationData. That call posts the device header and the local version asynchronously.
 * LocationResponseHandler stores the reply's status and passes the location object back to
 * handleLocationInfo. Versions are kept per country in VersionPrefs under key_location_version_
 * followed by the ISO code.
 */
package com.jb.zerocontacts.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.gau.go.gostaticsdk.StatisticsHelper;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.common.network.NetworkUtils;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.util.DeviceInfo;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.net.HttpHelper;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.CountryUtil;
import com.jb.zerosms.util.FileUtil;
import com.jb.zerosms.util.Loger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataEngine {

    /**
     * Lazily created under the class lock. appContext is always the application context, never an
     * activity.
     */
    private static LocationDataEngine instance = null;
    private Context appContext = null;

    private LocationDataEngine() {
        appContext = MmsApp.getApplication();
    }

    public static synchronized LocationDataEngine getInstance() {
        if (instance == null) {
            instance = new LocationDataEngine();
        }
        return instance;
    }

    /**
     * If building the body throws, the method returns without sending any request. The rd
     * parameter, the current time, makes each request URL differ.
     */
    public void requestLocationData(String localVer){

        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
        try {
            JSONObject jsonObj = buildRequestBody(appContext, localVer);
            reqParams.add(new BasicNameValuePair("data", jsonObj.toString()));
            reqParams.add(new BasicNameValuePair("handle", "0"));
            reqParams.add(new BasicNameValuePair("shandle", "0"));
        } catch (Throwable e) {
            return;
        }

        HttpHelper httpHelper = new HttpHelper();
        final String url = "http://data-service.example/GOContacts/common?funid=6&rd=" + System.currentTimeMillis();
        httpHelper.request(appContext, url, reqParams, "post", new LocationResponseHandler(this));
    }

    /**
     * Pulls only when the server's version is strictly newer than the stored one. For example,
     * stored "3" and dataVer 5 triggers a download; 5 or lower does nothing. A missing dataVer
     * reads as 0 and never pulls. A non-numeric stored version throws NumberFormatException, which
     * is logged.
     */
    void handleLocationInfo(JSONObject locationObj) {
        if (locationObj != null) {
            try {
                String db_path =  locationObj.optString("uri");
                String iso = locationObj.optString("country");
                long newVer = locationObj.optLong("dataVer");
                String prefKey = "key_location_version_" + iso;
                String version = VersionPrefs.getInstance(appContext).getVersion(prefKey, "0");
                long oldVer = Long.valueOf(version);
                boolean needPull = oldVer < newVer;
                if (needPull) {
                    LocationDownloader downloader = LocationDownloader.getInstance();
                    downloader.download(db_path, iso, newVer, new LocationDownloadCallback(this, db_path));
                }
            } catch (Throwable e) {
                Loger.e("LocationDataEngine", "", e);
            }
        }

    }










    /**
     * A JSONException stops filling at the failing field and returns the fields added before it.
     * dpi is the x and y density joined by '*', for example 320.0*320.0.
     */
    public static JSONObject buildCommonHeader(Context context)  {
        JSONObject header = new JSONObject();
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        String dpi = metrics.xdpi + "*" + metrics.ydpi;

        try {
            header.put("pversion", 3);
            header.put("aid", DeviceInfo.getAndroidId());// android id
            header.put("imei", DeviceInfo.getImei(context));// IMEI
            header.put("goid", StatisticsHelper.getGoId(context));// GO id
            header.put("uid", StatisticsHelper.getGoId(context));// user id
            header.put("cid", 1);

            header.put("cversion", ServerConfig.getVersionCode());// version code
            header.put("cversionname", ServerConfig.getVersionName());// version
            // name
            header.put("channel", ServerConfig.getVersionCodeString());// Channel
            // id
            header.put("local", CountryUtil.getCountryCode());
            header.put("lang", LanguageHelper.getInstance(MmsApp.getApplication())
                    .getCurrentLanguage());// language

            header.put("imsi", DeviceInfo.getImsi(context));// IMSI
            header.put("dpi", dpi);// dpi
            header.put("sdk", Build.VERSION.SDK_INT);// Android sdk version
            header.put("sys", Build.VERSION.RELEASE);// Android version
            header.put("model", Build.MODEL);// model
            long time = System.currentTimeMillis();
            header.put("requesttime", time);//request time
            header.put("official", 0);//official
            header.put("hasmarket", 1);//hasmarket
            header.put("net", "wifi");//net
            header.put("sbuy", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }


    /**
     * dataVer carries the stored version string exactly as given, "0" when nothing has been
     * installed.
     */
    public JSONObject buildRequestBody(Context context, String locale_version) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("phead", buildCommonHeader(context));
        object.put("dataVer", locale_version);
        return object;
    }



    public void checkAndUpdateLocation() {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            String SDCardStatus = Environment.getExternalStorageState();
            if (SDCardStatus.equals(Environment.MEDIA_MOUNTED)) {

                SharedPreferences preferences = Prefs.getCommonPreferences(MmsApp.getApplication());
                long lastRequestTime_long = preferences.getLong("pref_key_last_request_location_data", 0);
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication());
                int defaultError = -1;
                // Written by LocationResponseHandler from the server's status. It is -1 when no
                // reply has been stored yet.
                int locationResponseCode = defaultPrefs.getInt("location_response_code", defaultError);
                String isoCode = LocationUtils.getInstance().getCountry();

                String locationKey = "key_location_version_" + isoCode;

                String defaultVersion = "0";
                String versionStr = VersionPrefs.getInstance(appContext).getVersion(locationKey, defaultVersion);

                String locationFile = "location_" + isoCode + ".db.zip";
                String locationPath = FileUtil.getZeroDialerDir("location");
                String dbPath = locationPath + "/" + locationFile;

                File dbFile = new File(dbPath);
                if (dbFile != null) {
                    if (!dbFile.exists()) {
                        // reset version if local file not found.
                        versionStr = defaultVersion;
                        VersionPrefs.getInstance(MmsApp.getApplication()).putVersion(locationKey, defaultVersion + "");
                        // Setting -1 sends control to the final else branch, which requests
                        // unconditionally even if a request was already made today.
                        locationResponseCode = -1;
                    }
                }


                // Codes -1, 2 and 3 request on every call. Codes 0, 1 and 4 or above request once
                // per day, plus retries. For example, code 1 with the last request yesterday sends
                // a request. Code 1 already requested today sends one only while the failure
                // counter is 1 or 2.
                if (locationResponseCode != -1 && (locationResponseCode <= 1 || locationResponseCode >= 4)) {
                    // A stored time of 0 is never today, so the first check always requests.
                    if (!DateUtils.isToday(lastRequestTime_long)) {
                        preferences.edit().putLong("pref_key_last_request_location_data",
                                System.currentTimeMillis()).commit();

                        requestLocationData(versionStr);

                    } else {
                        int failedTimes = preferences.getInt("pref_key_location_download_failed_times", 0);
                        // DownloadThread increments this counter on each failed fetch and resets
                        // it to 0 on success. A count of 3 or more stops same-day retries until
                        // the date changes.
                        if (failedTimes > 0 && failedTimes < 3) {
                            // try failed download again
                            preferences.edit().putLong("pref_key_last_request_location_data",
                                    System.currentTimeMillis()).commit();
                            requestLocationData(versionStr);
                        }
                        if (Loger.isD()) {
                            Loger.d("LocationDataEngine", "No Need to Fetch " + dbPath + ",version:" + versionStr);
                        }
                    }
                } else {
                    preferences.edit().putLong("pref_key_last_request_location_data",
                            System.currentTimeMillis()).commit();
                    requestLocationData(versionStr);
                }
            }
        }
    }
}

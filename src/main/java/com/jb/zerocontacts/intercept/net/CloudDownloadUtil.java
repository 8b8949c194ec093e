/*
 * Keeps the offline intercept data on the device up to date: a tag list and a cloud database file,
 * each refreshed at most once a day. For the database, downLoadDb() posts client info and the last
 * stored type and dataVer, takes the first entry of the reply, and passes its uri to
 * downLoadDb(String). That method starts or resumes a ranged download into the path built by
 * generateDbPath. The reply's version pair waits in mPendingType and mPendingDataVer and is
 * written to preferences only after the file arrives; then the cloud DB helper is reloaded and a
 * ready broadcast goes out. All state lives in the one enum instance and the common shared
 * preferences.
 */
package com.jb.zerocontacts.intercept.net;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.net.asynchttp.AsyncHttpClient;
import com.jb.zerocontacts.intercept.net.asynchttp.AsyncHttpResponseHandler;
import com.jb.zerocontacts.intercept.net.asynchttp.RangeFileAsyncHttpResponseHandler;
import com.jb.zerocontacts.intercept.net.asynchttp.RequestParams;
import com.jb.zerocontacts.intercept.ui.InterceptCategoryActivity;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.codec.SubscriberIdCodec;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.Loger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端数据下载工具.
 */
public enum CloudDownloadUtil {
    /**
     * The single enum constant; every caller goes through it, so mClient and the pending version
     * fields are shared by all downloads.
     */
    instance;
    /**
     * PRE_KEY_LAST_TIME_DOWNLOAD_CDB is written only when a database download succeeds with a
     * pending version, so the daily throttle counts from a successful download, not from an
     * attempt.
     */
    public static final String PRE_KEY_IS_DOWNLOAD_CLOUD_DB = "pre_key_is_download_cloud_db";
    public static final String PRE_KEY_CLOUD_DB_URL = "pre_key_cloud_db_url";
    public static final String PRE_KEY_TYPE_VERSION = "pre_key_type_version";
    public static final String PRE_KEY_DATAVER_VERSION = "pre_key_dataver_version";
    public static final String PRE_KEY_LAST_TIME_DOWNLOAD_CDB = "pre_key_last_time_download_cdb";
    public static final String TARGET = "target";
    public static final String UPDATE = "update";
    /**
     * The URL ends in an rd parameter; callers append System.currentTimeMillis(), so every request
     * URL differs.
     */
    public static final String CLOUD_BLACK_URL = "http://indchat.example/GOContacts/common?funid=4&rd=";
    public static final String DB_URL = "http://indchat.example/GOContacts/common?funid=4&rd=";
    /**
     * Action of the broadcast that sendDbReadyBroadCast sends when a database download ends.
     */
    public static final String DB_READY_ACTION = "com.jb.zerodialer.dbready";

    SharedPreferences mPref;
    private AsyncHttpClient mClient = new AsyncHttpClient();
    /**
     * Version pair from the latest metadata reply, held from the metadata response until the file
     * download succeeds; null when no reply is waiting to be committed.
     */
    private String mPendingType;
    private String mPendingDataVer;

    private CloudDownloadUtil() {
        // Preferences come from the application-wide common store, so throttle timestamps and
        // versions persist across process restarts.
        mPref = Prefs.getCommonPreferences(MmsApp.getApplication());
    }

    /**
     * Posts the tag-list request with the caller's handler: handle and shandle are fixed at "0",
     * and data carries the client info under phead. Any exception while building or posting is
     * printed and the request is dropped without calling the handler.
     */
    public void downLoadTags(AsyncHttpResponseHandler handler) {
        RequestParams rp = new RequestParams();
        try {
            JSONObject json = new JSONObject();
            json.put("phead", InterceptHttpUtil.generateClientInfo(MmsApp.getApplication()));
            rp.put("handle", "0");
            rp.put("shandle", "0");
            if (json != null) {
                rp.put("data", json.toString());
            }
            mClient.post(InterceptNetUtil.S_MARKTYPELIST_URL + System.currentTimeMillis(), rp, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Default handler for the daily tag refresh. It decodes the body as UTF-8 and parses it into
     * tags. Only when at least one tag comes back does it store the raw JSON, stamp delta_time_key
     * and add the tags to the intercept database.
     */
    private AsyncHttpResponseHandler mTagsHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            if (data != null) {
                String content = null;
                try {
                    content = new String(data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A failed decode leaves content null, which isEmpty treats as empty, so nothing
                // is stored.
                if (!TextUtils.isEmpty(content)) {
                    List tags = InterceptCategoryActivity.parseTagsJson(content);
                    if (tags != null && tags.size() >= 1) {
                        SharedPreferences.Editor edit = mPref.edit();
                        // The timestamp is stamped only on a non-empty parse, so an empty or
                        // unparsable reply lets the next downLoadTags() call try again.
                        edit.putLong("delta_time_key", System.currentTimeMillis());
                        edit.putString("tags_json_str_key", content);
                        edit.commit();

                        InterceptDBOpenHelper openHelper = InterceptDBOpenHelper.getInstance(MmsApp.getApplication());
                        openHelper.addTagList(tags);
                    }
                }

            }
        }

        // Failures are ignored; delta_time_key stays unchanged, so the next call repeats the
        // request.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
        }
    };

    public void downLoadTags() {
        // Defaults to 0 when never set, which makes delta larger than a day and forces the first
        // refresh.
        long lastUpdateTags = mPref.getLong("delta_time_key", 0);
        long delta = System.currentTimeMillis() - lastUpdateTags;

        /********更新tag 离线数据（间隔一天）********/
        if (delta >= 86400000L) {
            downLoadTags(mTagsHandler);
        }
    }

    /**
     * 下载cloud 数据库.
     */
    final void downLoadDb(final String uri) {
        // A null or empty uri starts nothing, so no success callback runs and no broadcast is
        // sent.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The local file name comes from generateDbPath, so a partial file from an earlier attempt
        // is resumed only when the same uri yields the same path.
        String path = generateDbPath(uri);
        // create dir
        final File dbFile = new File(path);
        // Creates the data directory on first use so the download handler has a folder to write
        // into.
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }

        Header[] headers= null;
        // An existing file means an earlier partial or complete download; the Range header asks
        // the server only for the bytes after it.
        if (dbFile.exists()) {
            headers = new Header[1];
            Header header = new Header() {

                @Override
                public String getValue() {
                    // The length is read when the header value is requested, not when the header
                    // is built; a 4096-byte file sends bytes=4096-.
                    long range = dbFile.length();
                    return "bytes=" + range + "-";
                }

                @Override
                public String getName() {
                    return "range";
                }

                @Override
                public HeaderElement[] getElements() {
                    return null;
                }
            };
            headers[0] = header;
        }

        mClient.get(uri, uri, headers, new RangeFileAsyncHttpResponseHandler(dbFile) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The downloaded flag is always set; it makes the next metadata request include
                // the stored type and dataVer.
                SharedPreferences.Editor edit = mPref.edit().putBoolean(PRE_KEY_IS_DOWNLOAD_CLOUD_DB, true);
                // Versions are committed only when a metadata reply is pending, then cleared so a
                // later direct call cannot reuse them; an empty type keeps the previously stored
                // one.
                if (mPendingDataVer != null) {
                    edit.putLong(PRE_KEY_LAST_TIME_DOWNLOAD_CDB, System.currentTimeMillis());
                    if (!TextUtils.isEmpty(mPendingType)) {
                        edit.putString(PRE_KEY_TYPE_VERSION, mPendingType);
                    }
                    edit.putString(PRE_KEY_DATAVER_VERSION, mPendingDataVer);
                    mPendingType = null;
                    mPendingDataVer = null;
                }
                edit.commit();
                // Runs after the commit, so preferences already hold the new versions when the
                // helper reloads.
                CloudInterceptDbHelper.reload();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (Loger.isD()) {
                    Loger.e("CloudDownloadUtil===>", "db file" + " " + "downloadFinish");
                }
                // Sent from onFinish rather than onSuccess, so receivers should not take the
                // broadcast alone as proof that the file downloaded or that the reload ran.
                sendDbReadyBroadCast();
            };
        });
    }

    /**
     * 下载cloud db数据.
     */
    public void downLoadDb() {
        // Throttled to one metadata request per day, measured from the last successful database
        // download; before any success the stored 0 lets every call through.
        long lastDownLoadCDBTime = mPref.getLong(PRE_KEY_LAST_TIME_DOWNLOAD_CDB, 0);
        long delta = System.currentTimeMillis() - lastDownLoadCDBTime;
        if (delta >= 86400000L) {
            // Whether a database was downloaded before decides if the stored type and dataVer are
            // sent; both default to empty strings.
            boolean isDownload = mPref.getBoolean(PRE_KEY_IS_DOWNLOAD_CLOUD_DB, false);
            // 获取type and dataVer 版本
            String type = mPref.getString(PRE_KEY_TYPE_VERSION, "");
            String dataVer = mPref.getString(PRE_KEY_DATAVER_VERSION, "");

            RequestParams rp = new RequestParams();
            //get the phead
            JSONObject json = new JSONObject();
            try {
                json.put("phead", InterceptHttpUtil.generateClientInfo(MmsApp.getApplication()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (isDownload) {
                // 包含dataver
                JSONObject j = new JSONObject();

                try {
                    j.put("type", type);
                    j.put("dataVer", dataVer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    json.put("dataVers", j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // 不包含dataver
                try {
                    // org.json removes a key that is put with null, so a first-time request
                    // carries no dataVers entry at all.
                    json.put("dataVers", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // If generating phead threw above, json is sent without it.
            rp.put("data", json);
            rp.put("handle", "0");
            rp.put("shandle", "0");
            mClient.post(CLOUD_BLACK_URL + System.currentTimeMillis(), rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                    //解析
                    if (Loger.isD()) {
                        Loger.e("CloudDownloadUtil===>", "statusCode=>" + statusCode);
                    }
                    if (data != null) {
                        try {
                            // The reply must be a JSON object with a datas array; a missing key or
                            // field throws JSONException, which is printed, and no download
                            // starts.
                            JSONObject j = new JSONObject(new String(data, "utf-8"));
                            if (Loger.isD()) {
                                Loger.e("CloudDownloadUtil===>", j + "");
                            }
                            JSONArray array = j.getJSONArray("datas");
                            if (array != null && array.length() != 0) {
                                // For datas [{type, dataVer, uri, ...}, {...}], only the first
                                // object's uri is downloaded.
                                JSONObject obj = array.getJSONObject(0);  // 只获取第一组[type,dataver]对儿
                                if (obj != null) {
                                    String country = obj.getString("country");
                                    String uri = obj.getString("uri");
                                    // The uri is stored before the download starts, so it is kept
                                    // even if the download later fails.
                                    mPref.edit().putString(PRE_KEY_CLOUD_DB_URL, uri).commit();
                                    // 版本和时间在数据库下载成功后保存
                                    mPendingType = obj.getString("type");
                                    mPendingDataVer = obj.getString("dataVer");
                                    downLoadDb(uri);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed metadata request leaves every preference unchanged, so the next call
                // sends the request again right away.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
                }
            });
        }
    }

    /**
     * 获取cdb.db 路径.
     * @return
     */
    public static String getDir() {
        // Builds <external storage>/ZeroDialer/interceptOffline/datas/ with a trailing separator,
        // so file names can be appended directly.
        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separatorChar)
                .append("ZeroDialer").append(File.separatorChar);
        sBuffer.append("interceptOffline/datas/");
        return sBuffer.toString();
    }

    /**
     * 生成文件路径.
     * @param mUrl
     * @return
     */
    public static String generateDbPath(String mUrl) {
        // downLoadDb never passes null here, because it returns on an empty uri first.
        if (mUrl == null) {
            return null;
        }
        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append(getDir());
        // The uri is passed through SubscriberIdCodec.transform and given a .db suffix under
        // getDir().
        sBuffer.append(SubscriberIdCodec.transform(mUrl)).append(".db");
        return sBuffer.toString();
    }

    /**
     * 解压文件.
     * @param zipFile
     */
    public static void unzip(File zipFile) {
        if (zipFile == null) {
            return;
        }
        String path = zipFile.getAbsolutePath();
        // Every ".zip" in the absolute path becomes ".db"; /sdcard/x/data.zip is extracted to
        // /sdcard/x/data.db.
        path = path.replace(".zip", ".db");
        InputStream input = null;
        try {
            input = new FileInputStream(zipFile);
            byte[] buffer = new byte[1024];
            int size = 0;
            OutputStream output = null;
            output = new FileOutputStream(path);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(input));
            // Positions the stream at the first entry; only that entry is extracted, and reads
            // return -1 at its end.
            zipInputStream.getNextEntry();
            BufferedInputStream bfi = new BufferedInputStream(zipInputStream);
            /*用bufferedInputStream来进行压缩流的读取比较好点*/
            while ((size = bfi.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送广播.
     */
    final void sendDbReadyBroadCast() {
        // Implicit broadcast carrying only the action, sent through the application object.
        Intent intent = new Intent();
        intent.setAction(CloudDownloadUtil.DB_READY_ACTION);
        Application app = MmsApp.getMmsApp();

        app.sendBroadcast(intent);
    }
}

/*
 * Covers the intercept feature's network paths against InterceptServer. These are the resumed
 * download of the cloud number database, the daily tag sync, tag icon loading and the upload of a
 * mark. Each test lists files, databases and tags in the server's collections, starts a download
 * through the CloudDownloadUtil singleton and polls with await() until the background work shows
 * its result on the main looper. The singletons are repointed in setUp because they outlive the
 * application object of the test before.
 */
package com.jb.zerocontacts.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerocontacts.intercept.net.HttpThreadPoolUtil;
import com.jb.zerocontacts.intercept.net.ImageLazyLoadUtil;
import com.jb.zerocontacts.intercept.net.InterceptHttpUtil;
import com.jb.zerocontacts.intercept.net.InterceptNetUtil;
import com.jb.zerocontacts.intercept.ui.InterceptCategoryActivity;
import com.jb.zerodialer.InterceptServer;
import com.jb.zerosms.ui.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Against the stand-in server; needs -Djdk.net.hosts.file=stubs/host/hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InterceptDataTest.App.class)
public class InterceptNetTest {
    private Application ctx;
    private InterceptDBOpenHelper helper;
    private InterceptServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        helper = InterceptDataTest.reset();
        // these singletons still hold the cloud database and preferences of the test before
        CloudInterceptDbHelper.reload();
        // CloudDownloadUtil.instance keeps the preferences it was given; pointing mPref at this
        // test's preferences keeps stored versions and timestamps from carrying over.
        ReflectionHelpers.setField(CloudDownloadUtil.instance, "mPref", Prefs.getCommonPreferences(ctx));
        server = new InterceptServer();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, also when the test fails.
        server.stop();
    }

    /**
     * Polls for up to 500 × 10 ms, about 5 s, pumping the main looper each round. It returns
     * silently on timeout, so the assertions after it report the failure.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cloudSyncResumesTheDatabaseAndLoadsTagsWithIcons() throws Exception {
        File built = new File(ctx.getCacheDir(), "cloud.db");
        // Builds a one-row cloud database locally so that its bytes can be served. The type column
        // is expected to come back as the mark type and the count column as the cloud note.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(built, null);
        db.execSQL("CREATE TABLE data(number TEXT, type INTEGER, count INTEGER)");
        db.execSQL("INSERT INTO data VALUES('5550009', 5, 23)");
        db.close();
        byte[] bytes = Files.readAllBytes(built.toPath());
        String uri = "http://indchat.example/cdb/us.db";
        server.files.put("/cdb/us.db", bytes);
        server.files.put("/icon/5.png", new byte[] {1, 2, 3});
        server.cloudDbs.add(new JSONObject().put("country", "us").put("uri", uri).put("type", "1").put("dataVer", "7"));
        server.tags.add(new JSONObject().put("markType", 5).put("markName", "Spam")
                .put("markIconUrl", "http://indchat.example/icon/5.png").put("funType", 1));
        // nothing downloaded yet; then an earlier download that stopped half way
        assertNull(CloudInterceptDbHelper.getInstance().getCloudNumInfo("5550009"));
        File file = new File(CloudDownloadUtil.generateDbPath(uri));
        file.getParentFile().mkdirs();
        // Leaves the first half of the file at the download path, so that the download is expected
        // to resume from that offset.
        Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length / 2));

        CloudDownloadUtil.instance.downLoadDb();
        CloudDownloadUtil.instance.downLoadTags();
        // Waits for both jobs: the tag table gets its one row, and the database job sends its
        // broadcast.
        await(() -> helper.getAllTags().size() == 1 && !shadowOf(ctx).getBroadcastIntents().isEmpty());

        assertEquals(CloudDownloadUtil.DB_READY_ACTION, shadowOf(ctx).getBroadcastIntents().get(0).getAction());
        // The server records each GET as path plus Range header. For example, a 2048-byte file
        // gives "/cdb/us.db bytes=1024-".
        assertEquals("/cdb/us.db bytes=" + bytes.length / 2 + "-", server.gets.get(0));
        PhoneNumEntry found = CloudInterceptDbHelper.getInstance().getCloudNumInfo("5550009");
        assertEquals(5, found.get_markType());
        assertEquals("23", found.get_cloudNote());
        assertEquals(1, (int) helper.getAllTags().get(0).get_funType());

        ImageView icon = new ImageView(ctx);
        Drawable loading = new ColorDrawable();
        // The ColorDrawable acts as the placeholder; the wait below ends once the loader has
        // swapped in something else.
        ImageLazyLoadUtil.Instance.loadDrawable(helper.getAllTags().get(0).get_tagIconUrl(), icon, loading, null,
                new File(ctx.getCacheDir(), "tagIcon").getPath());
        await(() -> icon.getDrawable() != loading);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void cloudDatabaseThatFailedToDownloadComesWithTheNextSync() throws Exception {
        File built = new File(ctx.getCacheDir(), "cloud.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(built, null);
        db.execSQL("CREATE TABLE data(number TEXT, type INTEGER, count INTEGER)");
        db.execSQL("INSERT INTO data VALUES('5550009', 5, 23)");
        db.close();
        server.cloudDbs.add(new JSONObject().put("country", "uk").put("uri", "http://indchat.example/cdb/uk.db")
                .put("type", "1").put("dataVer", "7"));
        // version 6 is installed; version 7 is listed but its file is not there yet
        Prefs.getCommonPreferences(ctx).edit().putBoolean(CloudDownloadUtil.PRE_KEY_IS_DOWNLOAD_CLOUD_DB, true)
                .putString(CloudDownloadUtil.PRE_KEY_DATAVER_VERSION, "6").commit();
        CloudDownloadUtil.instance.downLoadDb();
        // The first sync is expected to send exactly one broadcast even though the file could not
        // be fetched.
        await(() -> shadowOf(ctx).getBroadcastIntents().size() == 1);

        // a day later the file is there
        server.files.put("/cdb/uk.db", Files.readAllBytes(built.toPath()));
        // Removing the last-download time lets the second downLoadDb() run as if a day had passed.
        Prefs.getCommonPreferences(ctx).edit().remove(CloudDownloadUtil.PRE_KEY_LAST_TIME_DOWNLOAD_CDB).commit();
        CloudDownloadUtil.instance.downLoadDb();
        // A second broadcast and a readable row show that the pending version 7 was fetched on the
        // next sync.
        await(() -> shadowOf(ctx).getBroadcastIntents().size() == 2);
        assertEquals(5, CloudInterceptDbHelper.getInstance().getCloudNumInfo("5550009").get_markType());
    }

    @Test
    public void tagListDownloadKeepsTheSwitchedOnTags() throws Exception {
        // The tag starts switched on locally; a server entry with the same markType must not reset
        // that switch.
        helper.addOneTagEntry(new TagEntry("Spam", true, false, 5, null, 1));
        server.tags.add(new JSONObject().put("markType", 5).put("markName", "Spam").put("markIconUrl", "").put("funType", 1));
        // Opening the category screen is expected to start a tag download, which writes
        // delta_time_key when it finishes.
        Robolectric.buildActivity(InterceptCategoryActivity.class).setup();
        await(() -> Prefs.getCommonPreferences(ctx).getLong("delta_time_key", 0) != 0);
        assertEquals(Boolean.TRUE, helper.getAllTags().get(0).get_isOn());

        // the start service's daily download
        Prefs.getCommonPreferences(ctx).edit().remove("delta_time_key").commit();
        CloudDownloadUtil.instance.downLoadTags();
        await(() -> Prefs.getCommonPreferences(ctx).getLong("delta_time_key", 0) != 0);
        assertEquals(Boolean.TRUE, helper.getAllTags().get(0).get_isOn());
    }

    @Test
    public void markReachesTheServer() throws Exception {
        // The body carries the client header from generateClientInfo and a one-entry markList with
        // number 5550009 and type 5.
        JSONObject data = new JSONObject().put("phead", InterceptHttpUtil.generateClientInfo(ctx)).put("markList",
                new JSONArray().put(new JSONObject().put("phoneNumber", "5550009").put("markType", 5)));
        // The current time is appended to the mark URL; the server's marks list records what the
        // post delivered.
        HttpThreadPoolUtil.instance.sendReques(ctx, InterceptNetUtil.S_MARKTYPE_URL + System.currentTimeMillis(),
                Arrays.asList(new BasicNameValuePair("handle", "0"), new BasicNameValuePair("shandle", "0"),
                        new BasicNameValuePair("data", data.toString())), "post", null, 2);
        await(() -> !server.marks.isEmpty());
        assertEquals("5550009", server.marks.get(0).getString("phoneNumber"));
        assertEquals(5, server.marks.get(0).getInt("markType"));
    }
}

/*
 * Tests the language settings screen and the engine behind it. A reply in the server's JSON shape
 * is either handed to LanguageResponseHandler directly or served over HTTP by InterceptServer. The
 * engine stores the languages the reply lists and the screen shows them. Picking one switches
 * LanguageHelper's current language and kills the process, with a download first when the language
 * file is not there.
 */
package com.jb.zerosms.language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.widget.ListView;

import com.jb.zerodialer.InterceptServer;
import com.jb.zerosms.R;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

    /** The language server's reply listing one language, of the given data version. */
    private static final String REPLY = "{retCode:1, dataVersion:'7', langs:{url_pre:'http://files.example/lang/',"
            + " langs:[{location:'1', langName:'简体中文', lang:'zh_CN', dataVersion:%d}]}}";

    /** These keep the application of the test that made them. */
    @Before
    public void dropSingletons() {
        // Clears the static instance fields, so the next getInstance builds a fresh object.
        for (Class<?> c : new Class<?>[] {LanguageDataEngine.class, LanguageHelper.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    @Test
    public void choosingAnInstalledLanguageSwitchesToItAndRestarts() throws Exception {
        new LanguageResponseHandler(LanguageDataEngine.getInstance()).onComplete(200, String.format(REPLY, 2));
        // An empty file under the locale's file name makes the language count as installed, so
        // choosing it needs no download.
        new File(FileUtil.getZeroDialerDir("language"), ActionUtils.toLocaleFileName("zh_CN")).createNewFile();
        LanguageSettingsActivity activity = Robolectric.setupActivity(LanguageSettingsActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_languages);
        // The reply lists one language, yet the list has two rows, and position 1 is the listed
        // one.
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        assertEquals("zh_CN", LanguageHelper.getInstance(activity).getCurrentLanguage());
        // ShadowProcess records the kill that ends the switch.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Against the stand-in server; needs -Djdk.net.hosts.file=stubs/host/hosts. */
    @Test
    public void languagesComeFromTheServerAndANewOneIsDownloadedThenUsed() throws Exception {
        byte[] pack = "zh_CN pack".getBytes("UTF-8");
        InterceptServer server = new InterceptServer();
        LanguageSettingsActivity activity;
        try {
            server.languages = new JSONObject(String.format(REPLY, 2));
            server.files.put("/lang/zh_CN.zip", pack);
            // Starts the request that fills the engine, and the loop then polls up to 500 times at
            // 10 ms, about five seconds in all.
            LanguageDataEngine.getInstance().checkHolidayData();
            for (int i = 0; i < 500 && LanguageDataEngine.getInstance().loadLanguages().isEmpty(); i++) {
                Thread.sleep(10);
            }
            activity = Robolectric.setupActivity(LanguageSettingsActivity.class);
            ((ListView) activity.findViewById(R.id.lv_languages)).performItemClick(null, 1, 1);
            // Idling the main looper between waits lets the download's posted callbacks run until
            // the switch kills the process.
            for (int i = 0; i < 500 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        // The first body posted to the server carries fid set to dialer.
        assertEquals("dialer", server.posts.get(0).getString("fid"));
        // The bytes saved as zh_CN.zip must match the served pack.
        assertArrayEquals(pack, Files.readAllBytes(new File(FileUtil.getZeroDialerDir("language"), "zh_CN.zip").toPath()));
        assertEquals("zh_CN", LanguageHelper.getInstance(activity).getCurrentLanguage());
    }

    @Test
    public void aNewReplyReplacesTheStoredLanguages() {
        LanguageResponseHandler handler = new LanguageResponseHandler(LanguageDataEngine.getInstance());
        handler.onComplete(200, String.format(REPLY, 2));
        // A second reply, with data version 3, replaces the stored list instead of adding to it.
        handler.onComplete(200, String.format(REPLY, 3));
        List items = LanguageDataEngine.getInstance().loadLanguages();
        assertEquals(1, items.size());
        assertEquals(3, ((LanguageItem) items.get(0)).getVersion());
    }
}

/*
 * Tests phone-number location lookup from start to finish. It builds a small SQLite prefix table,
 * zips it, and has an InterceptServer serve the zip together with location metadata. It then
 * starts LocationDataEngine's update check and waits until LocationUtils calls its listener. Only
 * after that does it look up mobile and landline numbers. Singletons and the cached country are
 * reset first, so nothing installed by an earlier test in the same JVM is reused.
 */
package com.jb.zerocontacts.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jb.zerocontacts.intercept.InterceptDataTest;
import com.jb.zerodialer.InterceptServer;
import com.jb.zerosms.util.CountryUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Against the stand-in server; needs -Djdk.net.hosts.file=stubs/host/hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InterceptDataTest.App.class)
public class LocationUtilsTest {

    @Test
    public void downloadsInstallsAndLooksUpNumbers() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // Clears each singleton's static "instance" field, so the next getInstance call builds a
        // new object for this test's application.
        for (Class<?> c : new Class<?>[] {LocationUtils.class, LocationDataEngine.class, VersionPrefs.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Drops the cached country, so it is worked out again after the SIM ISO below is set to
        // "cn", the same country the served metadata names.
        ReflectionHelpers.setStaticField(CountryUtil.class, "cachedCountry", null);
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // the database as the location server gives it: cities URL-encoded (the stand-in NetHelper
        // adds no cipher), mobile numbers by their first 7 digits, landlines by area code
        File built = new File(ctx.getCacheDir(), "location_cn.db");
        // The table is written to a file, closed so all of it is on disk, and then read back as
        // bytes into the zip entry.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(built, null);
        db.execSQL("CREATE TABLE location(phonepre TEXT, province TEXT, city TEXT, card_type TEXT)");
        // '1381234' is the first seven digits of 13812345678, and lookups are expected to join
        // province and city into "广东深圳".
        db.execSQL("INSERT INTO location VALUES('1381234', '广东', ?, '移动')", new Object[] {URLEncoder.encode("深圳", "UTF-8")});
        // '571' is the area code that 057188889999 should match. The card type is left empty.
        db.execSQL("INSERT INTO location VALUES('571', '浙江', ?, '')", new Object[] {URLEncoder.encode("杭州", "UTF-8")});
        db.close();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("location_cn.db"));
        out.write(Files.readAllBytes(built.toPath()));
        // Closing the stream finishes the entry and writes the zip's directory. Bytes taken before
        // this would not form a complete archive.
        out.close();

        InterceptServer server = new InterceptServer();
        // A one-element array lets the lambda set the flag while the variable itself stays
        // effectively final.
        boolean[] loaded = {false};
        try {
            // This path has to match the path in the "uri" below, or the download finds no file.
            server.files.put("/loc/location_cn.db.zip", zip.toByteArray());
            server.location = new JSONObject().put("uri", "http://data-service.example/loc/location_cn.db.zip")
                    .put("country", "cn").put("dataVer", 3);
            LocationUtils.getInstance().addListener(() -> loaded[0] = true);
            LocationDataEngine.getInstance().checkAndUpdateLocation();
            // Waits at most 500 × 10 ms, about five seconds. Each pass idles the main looper so
            // that posted work, including the listener, can run.
            for (int i = 0; i < 500 && !loaded[0]; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopping the server in finally releases it even when setup or waiting throws.
            server.stop();
        }

        LocationUtils utils = LocationUtils.getInstance();
        assertEquals("广东深圳", utils.getLocation("+8613812345678").location);
        assertEquals("移动", utils.getLocation("+8613812345678").cardType);
        assertEquals("浙江杭州", utils.getLocation("057188889999").location);
        // A number with no matching row gives an empty location string, not null.
        assertEquals("", utils.getLocation("13900000000").location);
    }
}

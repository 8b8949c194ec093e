/*
 * Drives the About and Feedback screens and the package-added receiver under Robolectric. The test
 * App registers itself as MmsApp's instance and skips the rest of start-up. The update-check tests
 * run against an InterceptServer whose version field sets its JSON answer: no network, a higher
 * versionCode, or the current one. checkForUpdates waits for the check thread and idles the main
 * looper, so the resulting dialog or toast is already posted when assertions run. The feedback
 * tests seed a draft in preferences or attach four pictures, then read the mail intent the send
 * button starts. The last test checks the intent the receiver uses to start InstallMonitorService.
 */
package com.jb.zerosms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jb.zerodialer.InterceptServer;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.monitor.InstallMonitorService;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTest.App.class)
public class ScreensTest {

    /** The app object the code reaches through MmsApp.getApplication(), without its start-up. */
    public static class App extends MmsApp {
        @Override
        public void onCreate() {
            // MmsApp's own onCreate is not called, so the instance field is set directly. Code
            // that reaches MmsApp.getApplication gets this object.
            ReflectionHelpers.setStaticField(MmsApp.class, "sInstance", this);
        }
    }

    @Test
    public void aboutCheckWithoutNetworkShowsNetworkError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the dialog must show the network error text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AboutActivity activity = checkForUpdates(null);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.checkUpdateNetworkErrorText), message.getText().toString());
    }

    @Test
    public void aboutCheckShowsTheNewerVersionTheServerOffers() throws Exception {
        // A versionCode one above the running one counts as newer, and the server's message is
        // shown as it is.
        checkForUpdates(new JSONObject().put("versionCode", ServerConfig.getVersionCode() + 1).put("message", "Version 2 is out"));

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Version 2 is out", message.getText().toString());
    }

    @Test
    public void aboutCheckOnTheCurrentVersionSaysSoAndOpensNothing() throws Exception {
        AboutActivity activity = checkForUpdates(new JSONObject().put("versionCode", ServerConfig.getVersionCode()));

        // When the versions are equal, the dialog is closed, a toast reports the latest version
        // and no activity is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.checkUpdateLatestText), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps "check for updates" on the About screen, against the stand-in server answering version. */
    private static AboutActivity checkForUpdates(JSONObject version) throws Exception {
        // A new server is started for each check and stopped in finally, even if setup or the join
        // throws.
        InterceptServer server = new InterceptServer();
        try {
            server.version = version;
            AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
            activity.findViewById(R.id.about_check_update_button).performClick();
            // checkThread is static. Joining it waits for the network work, and idling the main
            // looper then runs what that work posted to the UI. The assertions depend on this
            // order.
            AboutActivity.checkThread.join();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackSendMailsTheDraftAndClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The draft text and type position are stored before the activity starts, so the screen
        // restores them and enables submit.
        Prefs.getCommonPreferences(app).edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_BUG, "Dialer freezes")
                .putInt(FeedbackActivity.PREF_KEY_FEEDBACK_TYPE_POSITION, 2).commit();
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        assertTrue(activity.submitButton.isEnabled());

        activity.submitButton.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body starts with the draft, then a blank line, then further text beginning
        // "Dialer".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dialer freezes\n\nDialer"));
        // After sending, the draft key is removed and the type position is reset to -1.
        assertNull(Prefs.getCommonPreferences(app).getString(FeedbackActivity.PREF_KEY_FEEDBACK_BUG, null));
        assertEquals(-1, Prefs.getCommonPreferences(app).getInt(FeedbackActivity.PREF_KEY_FEEDBACK_TYPE_POSITION, 0));
    }

    @Test
    public void feedbackMailsOnlyTheThreePicturesItShows() throws Exception {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        // Four pictures are each offered through the add button and a picker result carrying the
        // file uri; the mail below carries only three of them.
        for (int i = 0; i < 4; i++) {
            File picture = new File(activity.getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Each picture is a small 8 by 8 PNG written to the cache directory.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            activity.findViewById(R.id.feedback_add_picture_ly).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
        }
        activity.inputView.setText("Dialer freezes");
        activity.submitButton.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void addedPackageStartsInstallMonitor() {
        Application app = RuntimeEnvironment.getApplication();
        // The package name is the scheme-specific part of the package uri, and it is passed on as
        // the "pkg" extra.
        new ApkInstalledReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InstallMonitorService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.example.game", service.getStringExtra("pkg"));
    }
}

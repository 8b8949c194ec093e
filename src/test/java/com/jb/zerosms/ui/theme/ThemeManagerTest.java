/*
 * Checks that an apply-theme intent delivered to the running main activity switches ThemeManager
 * to an installed theme package. The manager must also tell its registered listeners the package
 * name and raise its version by one.
 */
package com.jb.zerosms.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerodialer.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void anApplyThemeIntentSwitchesTheThemeAndTellsTheListeningScreens() {
        StandIns.register();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(),
                        "com.jb.zerocontacts.viewCalls")).setup();
        ThemeManager themes = ThemeManager.getInstance();
        final List<String> told = new ArrayList<String>();
        themes.addListener(new ThemeListener() {
            @Override
            public void onThemeChanged(String themePkg) {
                told.add(themePkg);
            }
        });
        int version = themes.getVersion();
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.theme";
        // The theme is installed in the shadow package manager before the intent arrives.
        shadowOf(main.get().getPackageManager()).installPackage(theme);

        // newIntent hands the intent to the activity already created, and the looper idle runs
        // whatever it posts.
        main.newIntent(new Intent("com.jb.zerodialer.applytheme").setClass(main.get(), MainActivity.class)
                .putExtra("theme_pkg", "com.example.theme"));
        shadowOf(Looper.getMainLooper()).idle();

        // The main activity itself is among the listeners.
        assertTrue(themes.listeners.contains(main.get()));
        assertEquals("[com.example.theme]", told.toString());
        assertEquals(version + 1, themes.getVersion());
        // Switches back to the app's own package, because the manager is a shared singleton.
        themes.applyTheme("com.jb.zerodialer");
    }
}

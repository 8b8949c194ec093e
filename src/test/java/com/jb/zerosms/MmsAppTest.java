/*
 * Checks that rerunning MmsApp.onCreate keeps a language the user chose. It stores "zh_CN" with
 * the first-setup flag off, sets the JVM default locale to US, restarts, and reads the current
 * language. The finally block restores the default locale and clears the choice.
 */
package com.jb.zerosms;

import static org.junit.Assert.assertEquals;

import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.modules.lang.resource.LanguageManager;
import com.jb.zerosms.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MmsAppTest {

    @Test
    public void aRestartKeepsTheLanguageTheUserChose() {
        MmsApp app = MmsApp.getMmsApp();
        PreferenceStore store = PreferenceStore.getInstance(app);
        // Marks first setup as done and commits the store before the restart.
        store.putString("pref_key_first_setup_wizard", "false");
        store.commit(app);
        LanguageHelper.getInstance(app).setValue("pref_key_setting_zerosmslanguage", "zh_CN");

        Locale system = Locale.getDefault();
        // A US default differs from the chosen zh_CN, so a restart that fell back to the system
        // language would fail the assert.
        Locale.setDefault(Locale.US);
        try {
            app.onCreate();
            assertEquals("zh_CN", LanguageHelper.getInstance(app).getCurrentLanguage());
        } finally {
            Locale.setDefault(system);
            // Clearing the choice and applying languages again keeps the language from reaching
            // later tests.
            LanguageHelper.getInstance(app).setValue("pref_key_setting_zerosmslanguage", null);
            LanguageManager.apply(app);
        }
    }
}

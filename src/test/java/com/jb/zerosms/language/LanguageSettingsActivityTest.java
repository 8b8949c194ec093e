package com.jb.zerosms.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.widget.ListView;

import com.jb.zerosms.R;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.FileUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

    /** The language server's reply listing one language, of the given data version. */
    private static final String REPLY = "{retCode:1, dataVersion:'7', langs:{url_pre:'http://files.example/lang/',"
            + " langs:[{location:'1', langName:'简体中文', lang:'zh_CN', dataVersion:%d}]}}";

    @Test
    public void choosingAnInstalledLanguageSwitchesToItAndRestarts() throws Exception {
        new LanguageResponseHandler(LanguageDataEngine.getInstance()).onComplete(200, String.format(REPLY, 2));
        new File(FileUtil.getZeroDialerDir("language"), ActionUtils.toLocaleFileName("zh_CN")).createNewFile();
        LanguageSettingsActivity activity = Robolectric.setupActivity(LanguageSettingsActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_languages);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        assertEquals("zh_CN", LanguageHelper.getInstance(activity).getCurrentLanguage());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aNewReplyReplacesTheStoredLanguages() {
        LanguageResponseHandler handler = new LanguageResponseHandler(LanguageDataEngine.getInstance());
        handler.onComplete(200, String.format(REPLY, 2));
        handler.onComplete(200, String.format(REPLY, 3));
        List items = LanguageDataEngine.getInstance().loadLanguages();
        assertEquals(1, items.size());
        assertEquals(3, ((LanguageItem) items.get(0)).getVersion());
    }
}

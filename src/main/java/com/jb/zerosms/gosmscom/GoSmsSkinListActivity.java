/*
 * List-activity base that keeps the ThemeManager instance in mThemeManager after creation. After
 * destruction, it has SkinHelper release the views under the decor view.
 */
package com.jb.zerosms.gosmscom;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.SkinHelper;

public class GoSmsSkinListActivity extends GoSmsListActivity
{

    /**
     * 皮肤管理
     */
    protected ThemeManager mThemeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mThemeManager = ThemeManager.getInstance();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        FrameLayout container = (FrameLayout) this.getWindow().getDecorView();
        SkinHelper.getInstance().releaseViews(container);
    }
}

/*
 * Activity base that stores the ThemeManager instance after creation. Once destroyed, it has
 * SkinHelper release the views under the window's decor view.
 */
package com.jb.zerosms.gosmscom;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.SkinHelper;

public class GoSmsSkinActivity extends GoSmsActivity
{

    protected ThemeManager themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.themeManager = ThemeManager.getInstance();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        FrameLayout container = (FrameLayout) this.getWindow().getDecorView();
        SkinHelper.getInstance().releaseViews(container);
    }
}

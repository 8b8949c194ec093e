/*
 * Settings-screen base that writes the title into the layout's ThemeTopPanel and takes dividers
 * and cache color off the list.
 */
package com.jb.zerosms.gosmscom;

import android.graphics.Color;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.jb.zerodialer.R;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;

/**
 * Base of the settings screens. Their layouts hold a ThemeTopPanel as title_bar above the list.
 */
public class GoSmsPreferenceActivity extends PreferenceActivity
{

	/**
	 * The content view must be set first: without a view with id title_bar, findViewById returns
	 * null and this call throws.
	 */
	public void setCustomTitle(String title)
	{
		((ThemeTopPanel) findViewById(R.id.title_bar)).setTitle(title);
	}

	/**
	 * The list draws no dividers and no cache color of its own, so the themed background shows
	 * through.
	 */
	protected void changeUIMisc()
	{
		ListView list = getListView();
		list.setDivider(null);
		list.setCacheColorHint(Color.TRANSPARENT);
	}

	/**
	 * Subclasses set the texts of their content view here.
	 */
	protected void updateContentViewText()
	{
	}
}

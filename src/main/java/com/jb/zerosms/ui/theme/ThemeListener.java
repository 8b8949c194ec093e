/*
 * Callback that ThemeManager invokes with the current theme name after a theme change.
 */
package com.jb.zerosms.ui.theme;

public interface ThemeListener {
	public void onThemeChanged(String themePageName);
}

/*
 * Back-button click handler for ThemeTopPanel: it finishes the panel's context when that context
 * is an Activity, otherwise it does nothing.
 */
package com.jb.zerosms.ui.customcontrols;

import android.app.Activity;
import android.view.View;

class ThemeTopPanelFinishListener implements View.OnClickListener {
	final ThemeTopPanel panel;

	ThemeTopPanelFinishListener(ThemeTopPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.context instanceof Activity) {
			((Activity) panel.context).finish();
		}
	}
}

/*
 * Records the tapped feedback type from the activity's string array and keeps its index. It shows
 * the type's text and closes the type dialog if one exists.
 */
package com.jb.zerosms.ui;

import android.view.View;
import android.widget.AdapterView;

class FeedbackTypeItemListener implements AdapterView.OnItemClickListener {
	final FeedbackActivity activity;

	FeedbackTypeItemListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String[] types = activity.getResources().getStringArray(activity.typeArrayRes);
		// position is used directly as the array index, so the list must be built from the array
		// named by typeArrayRes.
		activity.selectedType = types[position];
		activity.selectedTypePosition = position;
		activity.typeView.setText(activity.selectedType);

		if (activity.typeDialog != null) {
			activity.typeDialog.dismiss();
		}
	}
}

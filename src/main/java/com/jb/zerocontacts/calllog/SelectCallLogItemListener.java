/*
 * Handles taps in the call-log picker. It reads the number from column 1 of the tapped row and
 * toggles that row's checkbox. With selectType 1 it returns that single number under
 * SELECTED_RESULT with RESULT_OK and finishes. Otherwise it adds or removes the position and
 * number in the selection and shows the bottom bar while anything is selected.
 */
package com.jb.zerocontacts.calllog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SelectCallLogItemListener implements AdapterView.OnItemClickListener {
	private final SelectCallLogActivity activity;

	SelectCallLogItemListener(SelectCallLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		CallLogItemHolder holder = (CallLogItemHolder) v.getTag();

		Cursor cursor = (Cursor) activity.adapter.getItem(position);
		final String number = cursor.getString(1);

		// Toggled before the branch, so isChecked below already shows the new state.
		holder.checkBox.toggle();
		// single choice: return the picked number at once
		if (activity.selectType == 1) {

			activity.getSelectedItems().clear();
			activity.getSelectedItems().add(number);

			activity.adapter.notifyDataSetChanged();

			ArrayList result = new ArrayList();
			for (int i = 0; i < activity.getSelectedItems().size(); i++) {
				result.add(activity.getSelectedItems().get(i));
			}

			// The activity's own launching intent is reused as the result intent.
			Intent intent = activity.getIntent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("SELECTED_RESULT",
					result);
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {

			if (holder.checkBox.isChecked()) {
				// Positions are boxed, so remove matches the stored value instead of treating the
				// number as an index.
				activity.adapter.getSelectedPositions().add(Integer.valueOf(position));
				activity.getSelectedItems().add(number);
			} else {
				activity.adapter.getSelectedPositions().remove(Integer.valueOf(position));
				activity.getSelectedItems().remove(number);
			}

			if (activity.getSelectedItems().size() > 0) {
				activity.bottomBar.setVisibility(View.VISIBLE);
			} else {
				activity.bottomBar.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Deletes the call logs whose ids the detail activity has selected, once the confirm dialog's
 * button is pressed, and shows a toast only if the delete succeeds.
 */
package com.jb.zerocontacts.calllog;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jb.zerocontacts.main.CallDataManager;
import com.jb.zerosms.R;

class CallDetailDeleteListener implements DialogInterface.OnClickListener {
	private final CallDetailActivity activity;

	CallDetailDeleteListener(CallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (CallDataManager.getInstance().deleteCallLogs(activity.selectedIds)) {
			Toast.makeText(activity, activity.getString(R.string.toast_record_deleted),
					Toast.LENGTH_SHORT).show();
		}
		// Selection is cleared and selection mode is left even when the delete fails, so the
		// screen never stays in selection mode after the dialog closes.
		activity.selectedIds.clear();
		activity.selectionMode = false;
		activity.setSelectionMode(false);
	}
}

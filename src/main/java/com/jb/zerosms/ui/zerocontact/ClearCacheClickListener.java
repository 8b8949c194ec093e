/*
 * Dialog button handler that passes the clearing of selected contacts to a CacheSyncTask on the
 * shared background executor. The task reaches the fragment through this listener. The button
 * argument is not checked, so every button starts the task.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;

import com.jb.zerosms.util.BackgroundExecutor;

class ClearCacheClickListener implements DialogInterface.OnClickListener {
	
	final ZeroContactListFragment fragment;

	ClearCacheClickListener(ZeroContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		CacheSyncTask removeTask = new CacheSyncTask(this);

		BackgroundExecutor.getInstance().execute(removeTask);
	}
}

/*
 * Dialog button listener that, ignoring which button was pressed, submits a ContactRefreshTask
 * built from this listener to the shared BackgroundExecutor.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;

import com.jb.zerosms.util.BackgroundExecutor;

class DeleteContactListener implements DialogInterface.OnClickListener {
	final ZeroContactDetailActivity activity;
	
	DeleteContactListener(ZeroContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContactRefreshTask runnable = new ContactRefreshTask(this);
    	BackgroundExecutor.getInstance().execute(runnable);
	}
}

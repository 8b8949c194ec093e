package com.jb.zerocontacts.calllog;

import android.app.Activity;
import android.view.View;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.main.state.MainState;
import com.jb.zerosms.background.pro.BackgroundUploader;

/**
 * Acts on MainState.searchKey. It notifies the fragment first, then sends an SMS at position 0,
 * creates a new contact at 1, or adds to an existing contact for any other position.
 */
class DialOptionClickListener implements View.OnClickListener{
	
		final DialOptionAdapter adapter;
		final int position;
		
		DialOptionClickListener(DialOptionAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(adapter.fragment != null) {
				adapter.fragment.onDialDelNumLongClick();
			}
			if(position == 0) {
				ContactActionHelper.getInstance().sendSms((Activity)adapter.context, MainState.searchKey, null);
				BackgroundUploader.logUiEvent("t9_send");
			} else if(position == 1){
				// Starting the contact screens can fail when no app handles the intent; the
				// failure is logged and the click still counts as an event.
				try {
					adapter.context.startActivity(
							ContactActionHelper.newContactIntent(MainState.searchKey));
				} catch (Exception e) {
					e.printStackTrace();
				}
				BackgroundUploader.logUiEvent("t9_new");
			} else {
				try {
					adapter.context.startActivity(
							ContactActionHelper.addContactIntent(MainState.searchKey));
				} catch (Exception e) {
					e.printStackTrace();
				}
				BackgroundUploader.logUiEvent("t9_add");
			}
		}
	}

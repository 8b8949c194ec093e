/*
 * Keeps the views of one phone-picker row together with the id of the contact it shows, and
 * listens for that contact's updates. Updates arrive through onUpdate and are posted to a Handler
 * as an AvatarUpdateTask instead of being applied on the calling thread. updateAvatar swaps in the
 * new avatar only while the row still shows the same contact.
 */
package com.jb.zerosms.ui.zerocontact;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;
import com.jb.zerosms.ui.theme.ThemeManager;

/**
 * Cached views/data for displaying contact item row.
 */
class PhonePickerRowHolder implements ContactUpdateListener {
	public int contactId;
	public ImageView avatarView;
	public TextView nameView;
	public TextView numberView;
	public CheckBox checkBox;
	public View divider;
	public int theme;
	
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that builds the
	 * holder. That thread must be the UI thread for the view calls in updateAvatar.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onUpdate(ContactDataItem item) {
		handler.post(new AvatarUpdateTask(this, item));
	}
	
    public void updateAvatar(ContactDataItem data) {    
    	// An id of -1 marks a holder with no contact.
    	if (contactId == -1)
    		return;
    	    	
    	// The id check skips updates for a contact this recycled row no longer shows.
    	if (data != null && contactId == data.getId()) {
			Drawable defaultDrawable = ThemeManager.getInstance().getDrawable(R.drawable.frequent_default_avatar);
			if (data != null) {
	    		avatarView.setImageDrawable(
	    				data.getAvatar(
	    						MmsApp.getApplication().getApplicationContext(), 
	    						defaultDrawable));
			}
    	}
    	
    }
}

/*
 * Looks up a row's views once from the given view and listens for contact updates. When an
 * update's id matches contactId, it posts a CallLogAvatarUpdater to its Handler, so the avatar is
 * set on the thread that created the holder.
 */
package com.jb.zerocontacts.calllog;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;

/**
 * Row holder for DialSearchResultAdapter; it also receives contact updates so the avatar can be changed.
 */
public class CallLogViewHolder implements ContactUpdateListener {
	public TextView nameView;
    public TextView numberView;
	public TextView labelView;
	public ImageView avatar;
	public ImageView typeIcon;
	public LinearLayout actionLayout;
	public LinearLayout markLayout;
    public CheckBox checkBox;
	
	public int flags = 0;
	
	/**
	 * Updates are applied only when item.getId() equals this value, so the caller must set it to
	 * the row's contact id.
	 */
	public int contactId = -1;
	
	/**
	 * Bound to the looper of the constructing thread, which must therefore have one.
	 */
	private Handler handler = new Handler();
	
	public CallLogViewHolder(View view) {
		this.avatar = (ImageView)view.findViewById(R.id.contact_avatar);
		this.nameView = (TextView)view.findViewById(R.id.name_text_view);
		this.numberView = (TextView)view.findViewById(R.id.number_text_view);
		this.labelView = (TextView)view.findViewById(R.id.phone_label_text_view);
	
		this.typeIcon = (ImageView)view.findViewById(R.id.call_type_icon); 
		this.actionLayout = (LinearLayout)view.findViewById(R.id.action_bg_layout);
		this.markLayout = (LinearLayout)view.findViewById(R.id.action_bg_layout2);
		
		this.checkBox = (CheckBox)view.findViewById(R.id.check);
	}

	@Override
	public void onUpdate(ContactDataItem item) {
		// Example: with contactId 7, an update for id 9 is ignored.
		if (item == null || this.contactId != item.getId()) {
			return;
		}
		
		handler.post(new CallLogAvatarUpdater(this, item));
	}
}

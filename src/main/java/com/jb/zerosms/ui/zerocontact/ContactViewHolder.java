/*
 * Row holder for ContactListAdapter that also listens for contact changes. A change notice is
 * posted through a Handler made with the holder to a HolderRefreshTask. That task calls
 * updatePhoto, which redraws the avatar only if the changed contact is the one currently shown for
 * this row's number.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.data.ContactListener;
import com.jb.zerosms.ui.theme.ThemeManager;

class ContactViewHolder implements ContactListener {
	public TextView nameView;
	public CheckBox checkBox;
	private Handler handler;
	public int themeVersion;
	public View backgroundView;
	public ImageView photoView;
	public Context context;
	public String number;
	public View contentView;

	{
		// A Handler built without a looper binds to the creating thread's looper. Since holders
		// are made in getView, refreshes run on the UI thread.
		this.handler = new Handler();
	}

	@Override
	public void onContactChanged(Contact updatedContact) {
		this.handler.post(new HolderRefreshTask(this, updatedContact));
	}

	public void updatePhoto(Contact updatedContact) {
		// A holder that has not been bound yet has no number and ignores change notices.
		if (number == null) {
			return;
		}
		Contact currentContact = Contact.getContact(number, false);

		// A recycled row may now show another number, so a notice for a different contact leaves
		// the photo unchanged.
		if (currentContact == null || !currentContact.equals(updatedContact)) {
			return;
		}

		Drawable defaultPhoto = ThemeManager.getInstance().getDrawable(
				R.drawable.avatar_default);
		Drawable photoDrawable = defaultPhoto;

		if (currentContact != null) {
			photoDrawable = currentContact.getAvatar(context, defaultPhoto);
		}
		photoView.setImageDrawable(photoDrawable);
	}
}

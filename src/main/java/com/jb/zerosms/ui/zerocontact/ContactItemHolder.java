/*
 * Holds the views of one contact row and receives contact update callbacks, relaying each onto the
 * thread that built the holder through a Handler; updateAvatar sets the avatar only when the
 * update's contact id matches the stored contactId.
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

class ContactItemHolder implements ContactUpdateListener {

    public CheckBox checkBox;

    public View menuBackground;

    public TextView nameView;

    public View rowBackground;

    public ImageView avatarView;

    public int contactId;

    public int themeVersion;

    private Handler handler;

    /**
     * The Handler binds to the looper of the constructing thread, so the holder must be created on
     * a thread that has one.
     */
    public ContactItemHolder() {
        handler = new Handler();
    }

    @Override
    public void onUpdate(ContactDataItem contact) {
        handler.post(new ContactItemRunnable(this, contact));
    }

    public void updateAvatar(ContactDataItem contact) {
        // A contactId of -1 makes every update a no-op.
        if (contactId == -1) {
            return;
        }

        if (contact != null && contact.getId() == contactId) {
            // The themed default picture is passed as the fallback avatar.
            Drawable defaultAvatar =
                    ThemeManager.getInstance().getDrawable(R.drawable.ic_contact_picture);
            if (contact != null) {
                avatarView.setImageDrawable(contact.getAvatar(MmsApp.getApplication()
                        .getApplicationContext(), defaultAvatar));
            }
        }
    }
}

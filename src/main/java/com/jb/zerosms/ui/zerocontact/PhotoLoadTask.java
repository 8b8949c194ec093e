/*
 * Background task that fetches a contact photo blob from the contacts cache by the item's photo
 * id, decodes it into a drawable, and posts the drawable to the activity's handler as message 100.
 */
package com.jb.zerosms.ui.zerocontact;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.util.BitmapUtil;

class PhotoLoadTask implements Runnable {
    final ZeroContactDetailActivity activity;
    final ContactDataItem item;

    PhotoLoadTask(ZeroContactDetailActivity zeroContactDetailActivity, ContactDataItem contactDataItem) {
        this.activity = zeroContactDetailActivity;
        this.item = contactDataItem;
    }

    @Override
    public void run() {
        try {
            BitmapDrawable decodeDrawable = BitmapUtil.decodeDrawable(ContactCacheManager.getInstance().getContactsCache().getPhotoBlob(this.item.mPhotoId));
            Message obtainMessage = this.activity.handler.obtainMessage();
            obtainMessage.what = 100;
            obtainMessage.obj = decodeDrawable;
            obtainMessage.sendToTarget();
        } catch (Exception e) {
        }
    }
}

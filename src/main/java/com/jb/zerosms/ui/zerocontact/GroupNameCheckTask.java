package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.ContactCacheManager;

/**
 * Creates a group with the checked name off the UI thread and posts the outcome to the activity's
 * handler.
 */
class GroupNameCheckTask implements Runnable {

    final String name;

    final CreateGroupClickListener parent;

    GroupNameCheckTask(CreateGroupClickListener createGroupClickListener, String arg) {
        super();

        parent = createGroupClickListener;
        name = arg;
    }

    @Override
    public void run() {
        int i = ContactCacheManager.getInstance().getGroupsCache().createGroup(name);
        Message message = parent.activity.handler.obtainMessage();
        // If created, what is 8 with the id in arg1 and the name in obj. If creating failed (-1),
        // what is 9 with no data.
        if (i != -1) {
            message.arg1 = i;
            message.what = 8;
            message.obj = name;
        } else {
            message.what = 9;
        }
        message.sendToTarget();
    }

}

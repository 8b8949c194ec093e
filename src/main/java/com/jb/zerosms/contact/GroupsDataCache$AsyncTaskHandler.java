package com.jb.zerosms.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Runs queued member changes on the "group" thread. 1 means sync members, 2 means remove; arg1
 * holds the group id and obj the contact ids.
 */
class GroupsDataCache$AsyncTaskHandler extends Handler {

    final GroupsDataCache cache;

    public GroupsDataCache$AsyncTaskHandler(GroupsDataCache paramGroupsDataCache, Looper paramLooper) {
        super(paramLooper);
        cache = paramGroupsDataCache;
    }

    /**
     * Without a looper argument, this binds to the looper of the constructing thread.
     */
    public GroupsDataCache$AsyncTaskHandler(GroupsDataCache paramGroupsDataCache) {
        cache = paramGroupsDataCache;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        default:
            return;
        case 1:
            List localList1 = (List) paramMessage.obj;
            int j = paramMessage.arg1;
            cache.syncMembers(j, localList1);
            return;
        case 2:
            List localList2 = (List) paramMessage.obj;
            int i = paramMessage.arg1;
            cache.removeMembers(i, localList2);
            return;
        }

    }
}

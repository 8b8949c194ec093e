/*
 * Runnable posted when MainActivity clears missed calls; it calls
 * PhoneReceiver.resetMissedCallIsRead using the activity as context.
 */
package com.jb.zerocontacts.main;

import com.jb.zerocontacts.interfaces.data.PhoneReceiver;

/**
 *	重置未接的通话数量任务
 *
 */
class MissedCallResetTask implements Runnable{
    final MainActivity activity;
    MissedCallResetTask(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        // 清除内部的计数
        PhoneReceiver.resetMissedCallIsRead(activity);
    }

}

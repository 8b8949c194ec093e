/*
 * Reacts to content changes by broadcasting a call-log-changed intent through the application
 * object, so receivers of that action can refresh.
 */
package com.jb.zerocontacts.observer;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

public class CallLogObserver extends ContentObserver {
    
    /**
     * A non-null handler decides which thread onChange is delivered on.
     */
    public CallLogObserver(Handler handler) {
        super(handler);
    }
    
    @Override
    public void onChange(boolean selfChange) {
        // 通知通话记录UI更新
        Intent intent = new Intent("com.jb.zerodialer.ACTION_CALLLOG_CHANGED");
        MmsApp.getApplication().sendBroadcast(intent);
        if(Loger.isD()) Loger.e("CallLogObserver===>", "observer send broadcast");
        super.onChange(selfChange);
    }
    
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }
    
    
    
}

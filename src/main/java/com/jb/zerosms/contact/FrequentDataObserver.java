/*
 * Watches a content URI for the frequent-contacts cache. On each change it cancels any pending
 * messages 1 and 2 on the cache's handler and queues message 2, carrying true, 1.5 seconds later.
 * Repeated changes keep pushing that message back, so one refresh follows a burst of changes.
 * Nothing is sent while the cache has no handler.
 */
package com.jb.zerosms.contact;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class FrequentDataObserver extends ContentObserver {
   
   final FrequentDataCache cache;
   
   public FrequentDataObserver(FrequentDataCache cache, Handler handler) {
      super(handler);
      this.cache = cache;
   }

   @Override
   public boolean deliverSelfNotifications() {
      return false;
   }
   
   @Override
   public void onChange(boolean selfChange) {
      if (cache.handler != null) {
         cache.handler.removeMessages(1);
         cache.handler.removeMessages(2);
         
         Message msg = new Message();
         msg.what = 2;
         msg.obj = true;
         cache.handler.sendMessageDelayed(msg, 1500);
      }
   }
   
   @Override
   public void onChange(boolean selfChange, Uri uri) {      
      if (cache.handler != null) {
         cache.handler.removeMessages(1);
         cache.handler.removeMessages(2);
         
         Message msg = new Message();
         msg.what = 2;
         msg.obj = true;
         cache.handler.sendMessageDelayed(msg, 1500);
      }      
   }

}

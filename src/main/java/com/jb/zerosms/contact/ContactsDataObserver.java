/*
 * Watches contact data and, on each change, reloads the user profile. Unless the contacts cache is
 * busy, it then schedules message 2 on the cache's work handler 1.5 seconds later. Any pending
 * message 2 is removed first, so a burst of changes becomes one message sent 1.5 seconds after the
 * last change.
 */
package com.jb.zerosms.contact;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class ContactsDataObserver extends ContentObserver {
   
   final ContactsDataCache cache;
   
   public ContactsDataObserver(ContactsDataCache cache, Handler handler) {
      super(handler);
      this.cache = cache;
   }

   @Override
   public boolean deliverSelfNotifications() {
      return false;
   }
   
   @Override
   public void onChange(boolean selfChange) {
      UserProfileManager.getInstance().refresh();
      
      if (! cache.busy) {
         cache.workHandler.removeMessages(2);
         
         Message msg = new Message();
         msg.what = 2;
         cache.workHandler.sendMessageDelayed(msg, 1500);
      }
   }
   
   @Override
   public void onChange(boolean selfChange, Uri uri) {
      UserProfileManager.getInstance().refresh();
      
      if (! cache.busy) {
         cache.workHandler.removeMessages(2);
         
         Message msg = new Message();
         msg.what = 2;
         cache.workHandler.sendMessageDelayed(msg, 1500);
      }
   }

}

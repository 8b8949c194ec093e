/*
 * Content observer whose change callbacks, in both forms, call refresh on the manager. Each
 * notification starts a fresh profile load on a new thread.
 */
package com.jb.zerosms.contact;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class UserProfileObserver extends ContentObserver {
   
   final UserProfileManager manager;
   
   public UserProfileObserver(UserProfileManager manager, Handler handler) {
      super(handler);
      this.manager = manager;
   }

   @Override
   public boolean deliverSelfNotifications() {
      return false;
   }
   
   @Override
   public void onChange(boolean selfChange) {
      manager.refresh();
   }
   
   @Override
   public void onChange(boolean selfChange, Uri uri) {
      manager.refresh();
   }

}

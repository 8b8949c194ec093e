/*
 * Reads the device owner's profile row from the contacts provider on a background thread and
 * writes its id, alternative display name and thumbnail URI into UserProfileManager's
 * package-private fields. When a thumbnail URI exists, the image is decoded and wrapped in a
 * ContactPhotoDrawable; otherwise the photo field is cleared. Any failure, a null cursor included,
 * is caught and logged only when debug logging is on. The cursor is closed in every case.
 */
package com.jb.zerosms.contact;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.Profile;
import android.util.Log;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.ContactPhotoDrawable;
import com.jb.zerosms.util.BitmapUtil;
import com.jb.zerosms.util.Loger;

class ProfileLoadTask implements Runnable {
   
   final UserProfileManager manager;
   
   ProfileLoadTask(UserProfileManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      Cursor cursor = null;
      try {
         cursor = MmsApp.getApplication().getContentResolver().query(Profile.CONTENT_URI, UserProfileManager.PROFILE_PROJECTION, null, null, null);
         // With no profile row, the manager's fields keep their previous values.
         if (cursor.moveToFirst()) {
            manager.profileId = cursor.getString(cursor.getColumnIndex(Profile._ID));
            manager.displayName = cursor.getString(cursor.getColumnIndex(Profile.DISPLAY_NAME_ALTERNATIVE));
            manager.photoUri = cursor.getString(cursor.getColumnIndex(Profile.PHOTO_THUMBNAIL_URI));
            if (manager.photoUri != null) {
               Bitmap bitmap = BitmapUtil.decodeStream(MmsApp.getApplication().getContentResolver().openInputStream(Uri.parse(manager.photoUri)));
               manager.photo = new ContactPhotoDrawable(MmsApp.getApplication().getResources(), bitmap);
            }
            else {
               manager.photo = null;
            }
         }
      }
      catch (Throwable t) {
         if (Loger.isD()) {
            Loger.e(UserProfileManager.TAG, Log.getStackTraceString(t));
         }
      }
      finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

}

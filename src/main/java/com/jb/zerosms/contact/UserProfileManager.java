/*
 * Keeps the owner's profile details (id, name, thumbnail URI and photo), which ProfileLoadTask
 * fills in on a new thread. Creating the manager starts a first load and registers an observer on
 * the phone data URI and its descendants, and that observer starts a new load on each change.
 * ContactsDataObserver also calls refresh. On API levels below 14, where the profile provider does
 * not exist, no load runs and the fields stay null.
 */
package com.jb.zerosms.contact;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.Profile;

import com.jb.zerosms.MmsApp;

/**
 * 个人信息管理器
 *
 */
public class UserProfileManager {
	
	final static String TAG = UserProfileManager.class.getSimpleName();
	
	static final String[] PROFILE_PROJECTION = new String[] {
      Profile._ID,
      Profile.DISPLAY_NAME_ALTERNATIVE,
      Profile.PHOTO_ID,
      Profile.PHOTO_THUMBNAIL_URI,
      Profile.LOOKUP_KEY,
      Profile.IS_USER_PROFILE
   };
	
	private static UserProfileManager instance;
   
   private ContentResolver resolver = MmsApp.getApplication().getContentResolver();
   /**
    * The handler uses the main looper, so the observer's callbacks run on the main thread.
    */
   private Handler handler = new Handler(Looper.getMainLooper());
   private UserProfileObserver observer;
   
   String profileId;
   String displayName;
   String photoUri;
   Drawable photo;
   
   public static UserProfileManager getInstance() {
      if (instance == null) {
         instance = new UserProfileManager();
      }
      
      return instance;
   }
   
   public UserProfileManager() {
      loadProfile();
      registerObserver();
   }
   
   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   private void loadProfile() {
      if (Build.VERSION.SDK_INT < 14) {
         return;
      }
      new Thread(new ProfileLoadTask(this)).start();
   }
   
   public void refresh() {
      loadProfile();
   }
   
   private void registerObserver() {
      observer = new UserProfileObserver(this, handler);
      resolver.registerContentObserver(ContactUris.PHONES_URI, true, observer);
   }
   
}

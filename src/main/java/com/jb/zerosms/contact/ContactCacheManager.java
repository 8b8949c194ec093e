/*
 * Holds one shared manager that, when built, starts the user profile manager, initialises the
 * contacts and groups caches, and forces a refresh of the frequent-contacts cache if the default
 * preferences hold no "frequent_key" value. It also creates and registers an account-change
 * listener. The getters fetch each cache singleton on first use and keep that reference.
 * getInstance builds the manager from the application context when none exists, while init always
 * replaces it with a new one.
 */
package com.jb.zerosms.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.zerocontact.data.AccountChangeListener;

/**
 * 联系人缓存中心
 */
public class ContactCacheManager {
   
   private static ContactCacheManager instance;
   
   public static synchronized ContactCacheManager getInstance() {
      // The first call without a prior init falls back to the application context, so callers do
      // not have to call init themselves.
      if (instance == null) {
         init(MmsApp.getApplication());
      }
      return instance;
   }
   
   public static synchronized void init(Context context) {
      instance = new ContactCacheManager(context);
   }
   
   private ContactsDataCache contactsCache;
   private GroupsDataCache groupsCache;
   private FrequentDataCache frequentCache;
   private AccountChangeListener zeroContactData;
   
   private ContactCacheManager(Context context) {
      UserProfileManager.getInstance();
      
      ContactsDataCache.init(context);
      GroupsDataCache.init(context);
      SharedPreferences guidPrefs = PreferenceManager.getDefaultSharedPreferences(context);
      String guidValue = guidPrefs.getString("frequent_key", "");
      // A missing key returns the empty default, and that case asks the frequent cache to refresh
      // with both flags set.
      if (guidValue.equals("")) {
         FrequentDataCache.getInstance().requestRefresh(true, true);
      }
      zeroContactData = new AccountChangeListener();
      zeroContactData.registerAccountTypes();
   }
   
   public ContactsDataCache getContactsCache() {
      if (contactsCache == null) {
         contactsCache = ContactsDataCache.getInstance();
      }
      return contactsCache;
   }

   public GroupsDataCache getGroupsCache() {
      if (groupsCache == null) {
         groupsCache = GroupsDataCache.getInstance();
      }
      return groupsCache;
   }
   
   public AccountChangeListener getZeroContactData() {
      // The constructor already creates and registers a listener, so this path only runs if the
      // field was cleared; it builds a new listener without calling registerAccountTypes.
      if (zeroContactData == null) {
         zeroContactData = new AccountChangeListener();
      }
      return zeroContactData;
   }
   
   public FrequentDataCache getFrequentCache() {
      if (frequentCache == null) {
         frequentCache = FrequentDataCache.getInstance();
      }
      return frequentCache;
   }
}

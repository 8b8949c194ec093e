package com.jb.zerosms.contact;

import android.net.Uri;

/**
 * Content URIs and column projections for the contacts provider, as raw strings.
 */
public class ContactUris {
   
   public static final Uri BASE_URI = Uri.parse("content://com.android.contacts");
   /**
    * Same path as DATA_ROWS_URI; phones hang off one and emails off the other.
    */
   public static final Uri DATA_URI = Uri.withAppendedPath(BASE_URI, "data");
   public static final Uri CONTACTS_URI = Uri.withAppendedPath(BASE_URI, "contacts");
   public static final Uri PHONES_URI = Uri.withAppendedPath(DATA_URI, "phones");
   public static final Uri GROUPS_URI = Uri.withAppendedPath(BASE_URI, "groups");
   public static final Uri DATA_ROWS_URI = Uri.withAppendedPath(BASE_URI, "data");
   public static final Uri EMAILS_URI = Uri.withAppendedPath(DATA_ROWS_URI, "emails");
   public static final Uri PHONE_LOOKUP_URI = Uri.withAppendedPath(BASE_URI, "phone_lookup");
   public static final Uri RAW_CONTACTS_URI = Uri.withAppendedPath(BASE_URI, "raw_contacts");
   
   /**
    * Order matters: callers read these by index, so reordering shifts every column.
    */
   public static final String[] CONTACT_NAME_COLUMNS = {
      "contact_id",
      "display_name",
      "data2",
      "data1"
   };
   
   public static final String[] CONTACT_COLUMNS = {
      "_id",
      "contact_id",
      "display_name",
      "starred",
      "account_name",
      "account_type"
   };
   
   public static final String[] CONTACT_VERSION_COLUMNS = {
      "_id",
      "contact_id",
      "version"
   };
   
   public static final String[] CONTACT_DATA_COLUMNS = {
      "contact_id",
      "data1",
      "data2"
   };

   /**
    * has_phone_number is read as an integer flag, nonzero meaning the contact has a phone.
    */
   public static final String[] PHOTO_COLUMNS = {
      "_id",
      "photo_id",
      "has_phone_number"
   };
   
   public static final String[] TITLE_COLUMNS = {
      "_id",
      "display_title"
   };
}

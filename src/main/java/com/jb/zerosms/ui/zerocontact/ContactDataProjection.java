/*
 * Lists the ContactsContract data columns that ContactDetailLoader queries and then reads back by
 * position, so their order matters.
 */
package com.jb.zerosms.ui.zerocontact;

class ContactDataProjection {
    static final String[] PROJECTION = new String[]{"_id", "contact_id", "mimetype", "is_primary", "data1", "data2", "data3", "starred", "raw_contact_id", "display_name", "account_name", "account_type", "custom_ringtone", "times_contacted"};
}

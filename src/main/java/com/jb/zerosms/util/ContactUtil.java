package com.jb.zerosms.util;

import android.content.Context;

import com.jb.zerocontacts.helper.ContactActionHelper;

public class ContactUtil {

	/**
	 * Opens the contacts app on a new contact holding the number.
	 */
	public static void createContact(Context context, String number) {
		context.startActivity(ContactActionHelper.newContactIntent(number));
	}

	/**
	 * Lets the user add the number to a new or an existing contact.
	 */
	public static void addContact(Context context, String number) {
		context.startActivity(ContactActionHelper.addContactIntent(number));
	}
}

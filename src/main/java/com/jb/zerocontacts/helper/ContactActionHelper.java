/*
 * Builds the intents for calling, dialling, messaging and creating, editing or showing contacts,
 * and starts them from the caller's activity or context. Most methods are static; calls and
 * message sending go through the shared instance, which holds no state. A call with a SIM id skips
 * the intents and goes to the dual-SIM feature that SimFeatureManager returns. Numbers are not
 * checked or normalized here.
 */
package com.jb.zerocontacts.helper;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jb.zerocontacts.dualsim.SimFeatureManager;

import java.util.ArrayList;

/**
 * Calls, messages and contact screens started from the dialer, call log and contact lists.
 */
public class ContactActionHelper {
    /**
     * Created when the class loads; it has no fields, so this one instance serves every caller.
     */
    private static ContactActionHelper instance = new ContactActionHelper();

    public static ContactActionHelper getInstance() {
        return instance;
    }

    /**
     * Opens the system's new-contact editor with the number already filled in as a phone.
     */
    public static Intent newContactIntent(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        return intent;
    }

    /**
     * Lets the user pick an existing contact or create one, with the number added as a phone.
     */
    public static Intent addContactIntent(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        return intent;
    }

    public static void addNewContact(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
    }

    /**
     * The contact id becomes the last path segment of the contacts URI; the result comes back to
     * the activity's onActivityResult under requestCode.
     */
    public static void editContact(Activity activity, int contactId, int requestCode) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        activity.startActivityForResult(new Intent(Intent.ACTION_EDIT, uri), requestCode);
    }

    /**
     * ACTION_CALL places the call at once and needs the call permission, while createDialIntent
     * only puts the number in the dialer.
     */
    public static Intent createCallIntent(String number) {
        return new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
    }

    public static Intent createDialIntent(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
    }

    /**
     * Shows the contact that has this number, or offers to create one when none has it.
     */
    public static Intent createViewContactIntent(String number) {
        return new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.fromParts("tel", number, null));
    }

    /**
     * A message to the given numbers, separated by ";"; no number leaves the recipient open.
     */
    public static Intent createSmsIntent(String numbers) {
        // Uri.encode leaves ";" as it is so several recipients stay apart, and percent-encodes
        // characters such as "+" or spaces; "123;456" gives "smsto:123;456".
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (numbers == null ? "" : Uri.encode(numbers, ";"))));
    }

    /**
     * Asks the dialer screens to reload the call log (GOPimBroadcastReceiver, message 1108).
     */
    public static void refreshContacts(Context context) {
        context.sendBroadcast(new Intent("com.jb.zerodialer.ACTION_UPDATE_CALLLOG_SMS_CONTACTS_MANUALLY"));
    }

    /**
     * The recent calls tab needs nothing extra when it is shown.
     */
    public static void notifyTabShown(Context context) {
    }

    /**
     * Same as call with simId -1, the default SIM.
     */
    public void call(Context context, String number) {
        call(context, number, -1);
    }

    /**
     * simId -1 places the call through the default SIM; another id goes through the dual-SIM
     * feature of the phone.
     */
    public void call(Context context, String number, int simId) {
        if (simId == -1) {
            context.startActivity(createCallIntent(number));
        } else {
            SimFeatureManager.getFeature().placeCall(context, number, simId);
        }
    }

    public void sendSms(Activity activity, String number, String body) {
        Intent intent = createSmsIntent(number);
        // A null body adds no extra, so the message starts empty.
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        activity.startActivity(intent);
    }

    /**
     * Joins the numbers with ";", the separator createSmsIntent keeps; an empty list gives "" and
     * so a message with no recipient set.
     */
    public void sendSms(Activity activity, ArrayList numbers) {
        sendSms(activity, TextUtils.join(";", numbers), null);
    }
}

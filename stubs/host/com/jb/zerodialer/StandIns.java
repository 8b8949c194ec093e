package com.jb.zerodialer;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Stand-in registry: registers the stand-ins of stubs/host for the providers and servers that Android or the network
 * would supply.
 */
public class StandIns {

    public static void register() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsStandIn.class, "sms");
        Robolectric.setupContentProvider(SimStandIn.class, "icc");
    }
}

/*
 * Checks a dial pad input against two special forms before it is dialled: the secret-code form
 * first, then the device id code. Anything else is left to the caller.
 */
package com.jb.zerocontacts.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;

/**
 * Special codes typed on the dial pad: "*#06#" shows the device id and "*#*#code#*#*" is sent to
 * the apps that listen for that secret code.
 */
public class DialMatchHelper {
    /**
     * True when the input was such a code and has been handled.
     */
    public static boolean handleMatch(Activity activity, String input, EditText editText) {
        int length = input.length();
        // More than 8 characters means at least one character between the "*#*#" prefix and the
        // "#*#*" suffix; "*#*#123#*#*" has length 11, so substring(4, 7) sends "123" as the host.
        if (length > 8 && input.startsWith("*#*#") && input.endsWith("#*#*")) {
            activity.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + input.substring(4, length - 4))));
            return true;
        }
        if (input.equals("*#06#")) {
            String deviceId;
            try {
                deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                // newer systems give the id to privileged apps only
                deviceId = null;
            }
            // A null id still shows the dialog, only without a message.
            new AlertDialog.Builder(activity).setTitle("IMEI").setMessage(deviceId)
                    .setPositiveButton(android.R.string.ok, null).show();
            return true;
        }
        // False lets the caller treat the input as an ordinary number.
        return false;
    }
}

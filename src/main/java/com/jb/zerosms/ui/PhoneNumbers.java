/*
 * Phone number helpers. The class caches the device's line-1 number on first use and compares
 * addresses against it. It also checks whether text is an alphanumeric sender name within
 * configured length limits. It holds column-name sets for report queries and a symbol map built
 * when the class loads.
 */
package com.jb.zerosms.ui;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import android.provider.Telephony;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.MmsConfig;

import java.util.HashMap;

public class PhoneNumbers {
    /**
     * Null until getLocalNumber first runs; if the telephony manager returns null, it stays null
     * and the lookup repeats on the next call.
     */
    private static String localNumber = null;
    
    static final String[] REPORT_COLUMNS_RECEIPT = new String[] {
        "address",        // 0
        "d_rpt",          // 1
        "rr"              // 2
    };

    static final String[] REPORT_COLUMNS_STATUS = new String[] {
        "address",
        "delivery_status",
        "read_status"
    };
    
    static final String[] REPORT_COLUMNS_TYPE = new String[] {
        "address",
        "status",
        "type"
    };

    public static String getLocalNumber() {
        // Lazy and unsynchronized: the telephony manager is queried only while no number is
        // cached.
        if (localNumber == null) {
            localNumber = MmsApp.getMmsApp().getTelephonyManager().getLine1Number();
        }
        
        return localNumber;
    }

    /**
     * Short-circuits on null, so PhoneNumberUtils.compare never gets a null first argument, though
     * the local number it compares against may still be null.
     */
    public static boolean matchesLocalNumber(String phoneNumber) {
        // addresses containing '@' are not phone numbers
        return phoneNumber != null
                && phoneNumber.indexOf('@') < 0
                && PhoneNumberUtils.compare(phoneNumber, getLocalNumber());
    }

    private static final char[] PHONE_SYMBOLS = new char[] {
        '-', '.', ',', '(', ')', ' ', '/', '\\', '*', '#', '+'
    };

    /**
     * Maps each symbol to itself and is sized to the symbol count; the static block below fills
     * it.
     */
    private static HashMap SYMBOL_MAP = new HashMap(PHONE_SYMBOLS.length);
    static {
        for (int i = 0; i < PHONE_SYMBOLS.length; i++) {
            SYMBOL_MAP.put(PHONE_SYMBOLS[i], PHONE_SYMBOLS[i]);
        }
    }

    /**
     * Return true if the config allows it and the text is non-empty, not a phone
     * number, only alphanumeric, and its length lies within the configured range.
     * @param number the number to check
     * @return true if the number is valid
     */
    public static boolean isValidNumber(String number) {
        // Example: if the configured minimum is 3 and the maximum 11, then Shop24 passes, AB fails
        // the minimum length and Shop-24 fails isAlphanumeric.
        return MmsConfig.isEnabled()
                && !TextUtils.isEmpty(number)
                && !Telephony.Mms.isPhoneNumber(number)
                && isAlphanumeric(number)
                && number.length() >= MmsConfig.getConfigVersion()
                && number.length() <= MmsConfig.getMaxCount();
    }

    /**
     * Accepts only ASCII letters and digits and returns false at the first other character; an
     * empty string returns true and a null one throws.
     */
    public static boolean isAlphanumeric(String text) {
        char[] a = text.toCharArray();

        for (int i = 0; i < a.length; i++) {
            if ((a[i] >= 'a' && a[i] <= 'z') || (a[i] >= 'A' && a[i] <= 'Z')
                    || (a[i] >= '0' && a[i] <= '9')) {
                continue;
            } else {
                return false;
            }
        }

        return true;
    }
}

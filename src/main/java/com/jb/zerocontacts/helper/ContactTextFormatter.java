/*
 * Formats phone numbers for display and takes the area code from fixed-line numbers; the methods
 * are static and share no state.
 */
package com.jb.zerocontacts.helper;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.widget.EditText;

/**
 * Phone number text as shown on screen.
 */
public class ContactTextFormatter {
    /**
     * Groups the digits of the dial input as they are typed, in the manner of the phone's country.
     */
    public static void format(Context context, EditText editText) {
        // Each call attaches one more watcher, so call it once per field.
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    /**
     * The number grouped in the manner of the phone's locale, or as it is where that has no rule.
     */
    public static String format(String number) {
        return PhoneNumberUtils.formatNumber(number);
    }

    /**
     * Area code of a fixed-line number dialled with its trunk "0": two digits after a "01" or
     * "02" start, three otherwise, e.g. "01012345678" gives "10" and "057112345678" gives "571".
     * Any other number gives "".
     */
    public static String getAreaPrefix(String number) {
        // Nine characters is the shortest accepted; a shorter number, or one without the leading
        // "0", gives "". Testing the length first also keeps charAt(1) in range. A null number
        // throws.
        if (number.length() < 9 || number.charAt(0) != '0') {
            return "";
        }
        char second = number.charAt(1);
        // Starting at index 1 skips the trunk "0": "02112345678" has "1"-less second digit "2", so
        // the end is 3 and the result is "21".
        return number.substring(1, second == '1' || second == '2' ? 3 : 4);
    }
}

/*
 * Static helpers: a one-off vibration of a given length, and a quoted, comma-separated list of
 * values.
 */
package com.jb.zerocontacts.helper;

import android.content.Context;
import android.os.Vibrator;

import java.util.List;

/**
 * Short vibrations that confirm a key press or the start of a swipe; the numbers of a call log
 * delete as an SQL IN list.
 */
public class DelayHelper {
    /**
     * Needs the vibrate permission; ms is the length of the vibration in milliseconds.
     */
    public static void vibrate(Context context, int ms) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
    }

    /**
     * The values quoted as strings and joined with commas, for "IN (...)"; they are not escaped.
     */
    public static String joinNumbers(List values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            // A comma goes in only once the builder holds text, so ["123", "456"] gives
            // '123','456' and an empty list gives "".
            sb.append(sb.length() > 0 ? ",'" : "'").append(value).append("'");
        }
        return sb.toString();
    }
}

package com.jb.zerocontacts.helper;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations that confirm a key press or the start of a swipe.
 */
public class DelayHelper {
    public static void vibrate(Context context, int ms) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
    }
}

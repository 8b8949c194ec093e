/*
 * Turns call timestamps and durations into display text. daysAgo sorts a time into today,
 * yesterday or earlier by comparing it with local midnight, and format, formatDate and formatFull
 * choose the time of day, a label or a medium date from that. The labels are loaded once, when the
 * class is first used, from the application's resources, so MmsApp must be set up before then.
 */
package com.jb.zerocontacts.helper;

import android.text.format.DateUtils;

import com.jb.zerodialer.R;
import com.jb.zerosms.MmsApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates and times of the call log: today and yesterday by name (labels), older days by date.
 */
public class TimeFormatter {
    /**
     * "Today" and "Yesterday" in the app's language.
     */
    public static String[] labels = MmsApp.getApplication().getResources().getStringArray(R.array.date_alias);

    /**
     * Time of day for today, labels[1] for yesterday, the date for earlier days.
     */
    public static String format(long time, boolean is24Hour) {
        int days = daysAgo(time);
        // A call at 09:30 today gives "09:30" with is24Hour, one yesterday gives labels[1], and
        // one three days ago gives the medium date.
        return days == 0 ? formatTime(time, is24Hour) : days == 1 ? labels[1] : formatDate(time);
    }

    public static String formatFull(long time, boolean is24Hour) {
        return formatDate(time) + " " + formatTime(time, is24Hour);
    }

    public static String formatDate(long time) {
        int days = daysAgo(time);
        // days is 0 or 1 in the label branch, so it indexes labels directly: today gives
        // labels[0]. Older days use the default locale's medium date.
        return days == 0 || days == 1 ? labels[days] : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    public static String formatTime(long time, boolean is24Hour) {
        // A new formatter on every call, so no SimpleDateFormat is shared between threads; "h:mm
        // a" gives a time such as "9:05 PM".
        return new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm a").format(new Date(time));
    }

    /**
     * Seconds as "MM:SS", or "H:MM:SS" from one hour on.
     */
    public static String formatDuration(int seconds) {
        // 75 gives "01:15" and 3725 gives "1:02:05".
        return DateUtils.formatElapsedTime(seconds);
    }

    /**
     * 0 for today (or later), 1 for yesterday, 2 for any earlier day.
     */
    private static int daysAgo(long time) {
        Calendar day = Calendar.getInstance();
        // Clearing the time fields of the current moment gives local midnight at the start of
        // today.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (time >= day.getTimeInMillis()) {
            return 0;
        }
        // Stepping back one day gives yesterday's midnight, crossing a month or year boundary as
        // needed.
        day.add(Calendar.DAY_OF_YEAR, -1);
        return time >= day.getTimeInMillis() ? 1 : 2;
    }
}

/*
 * Handles one incoming call number: shouldIntercept runs the blocking rules against the intercept
 * cache, the preferences, the contacts cache and the cloud data, filling a log entry with what it
 * learns on the way. When the call is blocked, handleIntercept ends it, completes the log with
 * number, time and location, stores it, sends a broadcast to the intercept screen and shows a
 * notification with the count from the log database.
 */
package com.jb.zerocontacts.intercept.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.PhoneNumberCategory;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.intercept.ui.NotificationUtil;
import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationUtils;
import com.jb.zerodialer.R;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;

/**
 * Decides for a ringing call whether it is blocked; a blocked call is ended, logged as unread
 * and announced.
 */
public class HandleListStart {

    private final Context mContext;
    /** Null or empty when the caller withholds the number. */
    private final String mNumber;

    public HandleListStart(Context context, String number) {
        mContext = context;
        mNumber = number;
    }

    /**
     * @return true if the call was blocked
     */
    public boolean handleIntercept() {
        ContactsInterceptCache cache = ContactsInterceptCache.instance();
        // Called before any lookup that shouldIntercept makes on the cache.
        cache.create();
        // Created before the check because shouldIntercept fills in category, name, tag and cloud
        // note.
        InterceptLogEntry log = new InterceptLogEntry();
        if (!shouldIntercept(cache, log)) {
            return false;
        }
        // The call is ended first, before the log is written and the notification shown.
        PhoneManager.getInstance().endCall(mContext);

        log.set_phoneNumber(mNumber);
        log.set_date(System.currentTimeMillis());
        log.set_isRead(1);
        // A withheld number has no location to look up; a null location leaves the field unset.
        if (!TextUtils.isEmpty(mNumber)) {
            LocationInfo location = LocationUtils.getInstance().getLocation(mNumber);
            if (location != null) {
                log.set_phoneLocation(location.location);
            }
        }
        InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(mContext);
        helper.addOneLogEntry(log);
        // Sent after the entry is stored, so a receiver reading the log finds it.
        mContext.sendBroadcast(new Intent(InterceptActivity.RECEIVER_ACTION));

        // Counted after the insert, so it includes this call; a count of 1 picks the singular text
        // and anything more the plural, so 3 gives the plural text with 3.
        int count = helper.countUnreadLogs();
        NotificationUtil.showInterceptNotification(mContext,
                mContext.getString(R.string.intercept_notification_title),
                mContext.getString(count > 1 ? R.string.intercept_have_intercepts : R.string.intercept_have_intercept, count));
        return true;
    }

    /**
     * In this order: a withheld number by the anonymous setting; an entry of the white or black
     * list; a white or black prefix; a contact passes; with "only contacts" every other number is
     * blocked, else a number whose mark (its own, or the cloud's) is a tag switched on.
     */
    private boolean shouldIntercept(ContactsInterceptCache cache, InterceptLogEntry log) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (TextUtils.isEmpty(mNumber)) {
            // A withheld number is blocked only by this setting, off by default; no other rule
            // applies to it.
            return pref.getBoolean("pref_key_contact_intercept_anonymous_num", false);
        }
        PhoneNumEntry entry = cache.getPhoneNumEntry(mNumber);
        if (entry != null) {
            // Copied before the white-list test, though the log is kept only when the call is
            // blocked.
            log.set_category(entry.get_category());
            log.set_name(entry.get_name());
            log.set_tag(entry.get_tag());
            // The category is a bit set; the white-list bit wins over the entry's own block flag.
            if ((entry.get_category() & PhoneNumberCategory.WHITE_LIST) != 0) {
                return false;
            }
            // An entry that is neither white-listed nor flagged goes on to the prefix and contact
            // rules.
            if (entry.get_isIntercept()) {
                return true;
            }
        }
        // White prefixes are tested before black ones, so a number matching both passes.
        if (cache.isPhoneNumComformToWhitesPrefix(mNumber)) {
            return false;
        }
        if (cache.isPhoneNumComformToBlacksPrefix(mNumber)) {
            return true;
        }
        ContactDataItem contact = ContactCacheManager.getInstance().getContactsCache().getItemByNumber(mNumber);
        // Any saved contact passes here, ahead of the strangers setting and the tags.
        if (contact != null) {
            return false;
        }
        // With this setting on, every number not let through above is blocked without looking at
        // tags.
        if (pref.getBoolean("pref_key_contact_stranger", false)) {
            return true;
        }
        if (entry == null) {
            // Cloud data is asked only when there is no local entry, so a local entry's mark takes
            // precedence.
            entry = CloudInterceptDbHelper.getInstance().getCloudNumInfo(mNumber);
        }
        TagEntry tag = entry == null ? null : cache.getTagEntryByMarkType(entry.get_markType());
        // Boolean.TRUE.equals treats a null switch as off.
        if (tag != null && Boolean.TRUE.equals(tag.get_isOn())) {
            // The tag's name is logged as the reason for the block.
            log.set_cloudNote(tag.get_tag());
            return true;
        }
        // No rule matched, so the call is left alone.
        return false;
    }
}

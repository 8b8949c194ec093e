/*
 * Listens for phone-state, outgoing-call and a custom call-log-changed broadcast. From these it
 * drives call interception, a number float view, missed-call notifications and a mark prompt for
 * unknown numbers. A ringing call runs handleIncomingCall, which stores the number and the
 * intercept result in static fields. The next call-log-changed broadcast then deletes the newest
 * log row if its number matches, and clears the intercepting flag. With no interception pending,
 * that broadcast instead posts a notification listing unseen missed calls. The idle state closes
 * the float view, may open the mark dialog and clears the per-call flags.
 */
package com.jb.zerocontacts.interfaces.data;

import com.jb.zerodialer.R;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jb.zerocontacts.helper.ContactActionHelper;
import com.jb.zerocontacts.intercept.handler.HandleListStart;
import com.jb.zerocontacts.intercept.handler.PhoneManager;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.ui.NotificationUtil;
import com.jb.zerosms.ConversationWatcher;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactCacheManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;
import com.jb.zerosms.util.Loger;

import java.util.HashSet;

/**
 * <pre>
 * 来电广播接收者,拦截来电广播
 * </pre>
 */
public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Number of the latest ringing or outgoing call. It is static so it outlives the receiver
     * instance and can be read by later call-log and idle broadcasts and by isNeedPopMarkTag.
     */
    private static String lastNumber;
    /**
     * Set when a ringing call went through handleIncomingCall. The idle handler shows the mark
     * dialog only if this is set, then clears it.
     */
    private static boolean handlingCall = false;
    private static boolean needMarkTag = false;
    private TelephonyManager telephonyManager;

    /**
     * True from an intercepted ringing call until the next call-log-changed broadcast has handled
     * its log row. It selects which branch that broadcast takes.
     */
    private volatile static boolean intercepting = false;
    /**
     * Result of the last intercept check. A true value suppresses the mark dialog at idle, and it
     * is reset there.
     */
    private volatile static boolean interceptResult = false;
    private Context appContext;
    /**
     * Date of the newest missed call already notified, so repeated call-log broadcasts for the
     * same row don't post the notification again.
     */
    private static long lastCallDate = 0;
    /**
     * Projection shared by the missed-call queries. Columns are read by name through
     * getColumnIndex, so their order here doesn't matter.
     */
    private final static String[] CALL_LOG_COLUMNS = {
            CallLog.Calls.CACHED_NAME,// 通话记录的联系人
            CallLog.Calls.NUMBER,// 通话记录的电话号码
            CallLog.Calls.TYPE,// 通话类型
            CallLog.Calls.NEW,// 是否未看
            CallLog.Calls.DATE,// 最后一次通话时间
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        // Falls back to the application context when none is passed; the helpers below all use
        // appContext.
        appContext = context;
        if (appContext == null) {
            appContext = MmsApp.getApplication();
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("com.jb.zerodialer.ACTION_CALLLOG_CHANGED")) {
            if (Loger.isD()) {
                Loger.e("PhoneReceiver===>", "observer receiver broadcast");
            }
            // No interception is pending. Check whether the newest call-log row is an unseen
            // missed call and, if so, notify about all unseen missed calls.
            if (!intercepting) {
                Cursor cursor = null;
                try {
                    // The sort clause carries LIMIT 1, so only the newest row by date comes back.
                    cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_COLUMNS, null, null, "date DESC LIMIT 1");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                            // Only the missed type has a case; every other type leaves the switch
                            // without action.
                            switch (type) {
                                /*无应答来电 值是3*/
                                case CallLog.Calls.MISSED_TYPE:
                                    int isRead = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.NEW));
                                    // A NEW value of 1 marks a call the user has not seen yet;
                                    // missed calls already seen post nothing.
                                    if (isRead == 1) {
                                        long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                                        // Example: two broadcasts arrive for the same missed call
                                        // dated 1000. The first stores 1000 and notifies; the
                                        // second finds lastCallDate equal and skips.
                                        if (lastCallDate != date) {
                                            lastCallDate = date;
                                            StringBuilder sbWhere = new StringBuilder();
                                            // Builds the selection type = MISSED_TYPE AND new = 1,
                                            // which matches every unseen missed call, returned
                                            // newest first.
                                            sbWhere.append(CallLog.Calls.TYPE).append(" = ").append(CallLog.Calls.MISSED_TYPE).append(" AND ").append(CallLog.Calls.NEW).append(" = 1");
                                            Cursor missedCursor = null;
                                            try {
                                                missedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_COLUMNS, sbWhere.toString(), null, "date DESC");
                                                if (null != missedCursor) {
                                                    int missedCount = missedCursor.getCount();
                                                    StringBuilder builder = new StringBuilder();
                                                    //用于对联系人去重
                                                    HashSet<String> callLogs = new HashSet<String>();
                                                    // The first row is handled outside the loop. Its
                                                    // cached name is used when present; otherwise its
                                                    // number is used and also recorded in callLogs.
                                                    missedCursor.moveToFirst();
                                                    String name = missedCursor.getString(missedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                                                    if (!TextUtils.isEmpty(name)) {
                                                        builder.append(name).append(",");
                                                    } else {
                                                        String number = missedCursor.getString(missedCursor.getColumnIndex(CallLog.Calls.NUMBER));
                                                        if (!TextUtils.isEmpty(number)) {
                                                            builder.append(number).append(",");
                                                            callLogs.add(number);
                                                        }
                                                    }
                                                    missedCursor.moveToNext();
                                                    // A later row is added only when its number hasn't
                                                    // been recorded yet. Each new number is recorded
                                                    // before its name, or failing that its number, is
                                                    // appended.
                                                    while (!missedCursor.isAfterLast()) {
                                                        String mName = missedCursor.getString(missedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                                                        String mNumber = missedCursor.getString(missedCursor.getColumnIndex(CallLog.Calls.NUMBER));
                                                        if (!callLogs.contains(mNumber)) {
                                                            callLogs.add(mNumber);
                                                            if (!TextUtils.isEmpty(mName)) {
                                                                builder.append(mName).append(",");
                                                            } else if (!TextUtils.isEmpty(mNumber)) {
                                                                builder.append(mNumber).append(",");
                                                            }
                                                        }
                                                        missedCursor.moveToNext();
                                                    }
                                                    // Removes the trailing separator when a name or
                                                    // number was appended; otherwise lastIndexOf gives
                                                    // -1 and nothing is removed.
                                                    int lastIndex = builder.lastIndexOf(",");
                                                    if (lastIndex >= 0) {
                                                        builder.delete(lastIndex, lastIndex + 1);
                                                    }
                                                    String string = appContext.getResources().getString(R.string.missed_call_notification_title);
                                                    // Pluralises the title only for English with more
                                                    // than one call, by appending s to the format string
                                                    // before the count is substituted. For example,
                                                    // three missed calls in English give the format plus
                                                    // s, filled with 3.
                                                    if (missedCount > 1 && "en".equals(LanguageHelper.getInstance(appContext).getCurrentLanguage())) {
                                                        string += "s";
                                                    }
                                                    String title = String.format(string, missedCount);
                                                    //显示通知
                                                    NotificationUtil.showMissedPhoneNotification(appContext, builder.toString(), title);
                                                    ConversationWatcher.sendUnreadCount(missedCount);
                                                    ContactActionHelper.refreshContacts(appContext);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            } finally {
                                                if (missedCursor != null) {
                                                    missedCursor.close();
                                                }
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // Returning here keeps this broadcast out of the deletion branch below, which runs
                // only while intercepting is set.
                return;
            }
            // Interception is pending, so the newest call-log row is expected to be the
            // intercepted call. It is deleted when its number equals lastNumber.
            final ContentResolver resolver = MmsApp.getApplication().getContentResolver();
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                            CallLog.Calls.DATE}, null, null, CallLog.Calls.DATE
                            + " DESC");
            if (cursor != null && cursor.moveToFirst()) {// 如果最近一条通话记录是被拦截的号码，则执行删除操作
                // These indexes follow the projection above: 0 is _ID and 1 is NUMBER.
                String number = cursor.getString(1);
                String id = cursor.getString(0);
                // A null on either side or a different number leaves the log untouched, so an
                // unrelated newest call is not removed.
                if ((number != null) && (lastNumber != null)
                        && (number.equals(lastNumber))) {
                    // 通过调用CallLog里的CONTENT_URI，即Uri.parse("content://call_log/calls")实现删除操作
                    MmsApp.getApplication().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=" + id, null);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Cleared even when nothing was deleted, so the next call-log broadcast goes back to
            // the missed-call branch.
            intercepting = false;
        } else {
            // Phone-state and outgoing-call broadcasts land here.
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // An outgoing call records its number for later broadcasts and may start the float
            // view; an empty number skips the check.
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                lastNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                if (!TextUtils.isEmpty(lastNumber)) {
                    checkOutgoingCall(lastNumber);
                }
                return;
            }
            String eventState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // The branch follows the live call state from TelephonyManager; the broadcast's own
            // state extra only refines it below.
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:// 当电话处于等待接听时
                    // A ringing state paired with an idle extra is ignored: no number is taken and
                    // no interception runs for that broadcast.
                    if ((!TextUtils.isEmpty(eventState)) && (TelephonyManager.EXTRA_STATE_IDLE.equals(eventState))) {
                        break;
                    }
                    lastNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    handleIncomingCall();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:// 挂机状态
                    onCallStateIdle(eventState);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 拨打、通话时
                    break;
            }
        }
    }

    /**
     * Starts the float view only for a number that is neither a cached contact nor an intercept
     * entry flagged for interception.
     */
    private void checkOutgoingCall(String number) {
        ContactDataItem contactDataItem = ContactCacheManager.getInstance().getContactsCache().getItemByNumber(number);
        ContactsInterceptCache cache = ContactsInterceptCache.instance();
        PhoneNumEntry numEntry = cache.getPhoneNumEntry(number);
        if (null == contactDataItem && (null == numEntry || !numEntry.get_isIntercept())) {
            PhoneManager.getInstance().startFloatView(appContext, number);
        }
    }

    /**
     * Runs the intercept list for lastNumber and stores the result in both flags. intercepting
     * then stays set until the call-log branch clears it, while interceptResult is cleared at
     * idle.
     */
    private void handleIncomingCall() {
        handlingCall = true;
        HandleListStart listStart = new HandleListStart(appContext, lastNumber);
        interceptResult = listStart.handleIntercept();
        intercepting = interceptResult;
    }

    /**
     * Closes the float view when the extra says idle and decides whether to offer the mark dialog.
     * It then resets the per-call flags.
     */
    private void onCallStateIdle(String eventState) {
        if (!TextUtils.isEmpty(eventState)) {
            if (eventState.equalsIgnoreCase("idle")) {
                PhoneManager.getInstance().stopFloatView(appContext);
            }
        }
        needMarkTag = isNeedPopMarkTag();
        // The dialog needs all four conditions: an unknown number, no interception, an idle extra
        // and a ringing call handled earlier. An idle that follows only an outgoing call has
        // handlingCall false.
        if (needMarkTag && !interceptResult && TelephonyManager.EXTRA_STATE_IDLE.equals(eventState) && handlingCall) {
            PhoneManager.showMarkDialog(appContext, lastNumber, 1);
            BackgroundUploader.logEvent("call_log_014");
        }
        // Reset after every idle broadcast so the next call starts clean; intercepting is left for
        // the call-log branch to clear.
        interceptResult = false;
        handlingCall = false;
    }

    /**
     * <pre>
     * 复位未接来电是否已读
     * </pre>
     */
    public static void resetMissedCallIsRead(Context context) {
        // Marks every unseen missed call as seen and read. The query only checks that such rows
        // exist; the update then uses the same selection and arguments.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_COLUMNS, CallLog.Calls.NEW + " =? AND " + CallLog.Calls.TYPE + " =?", new String[]{String.valueOf(1), String.valueOf(CallLog.Calls.MISSED_TYPE)}, null);
        try {
            if (null != cursor && cursor.getCount() > 0) {
                //将未读状态的未接来电更新为已读
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.IS_READ, 1);
                values.put(CallLog.Calls.NEW, 0);
                context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls.NEW + " =? AND " + CallLog.Calls.TYPE + " =?", new String[]{String.valueOf(1), String.valueOf(CallLog.Calls.MISSED_TYPE)});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    /**
     * True only when lastNumber is non-empty and known to neither the contact cache nor the
     * intercept cache, so it is a number that could still be tagged.
     */
    public static boolean isNeedPopMarkTag() {
        boolean tagNeedShow = false;
        if (lastNumber == null || lastNumber.equals("")) {
            return tagNeedShow;
        }
        ContactDataItem contactDataItem = ContactCacheManager.getInstance().getContactsCache().getItemByNumber(lastNumber);
        ContactsInterceptCache cache = ContactsInterceptCache.instance();
        PhoneNumEntry numEntry = cache.getPhoneNumEntry(lastNumber);
        if (null == numEntry && null == contactDataItem) {
            tagNeedShow = true;
        }
        return tagNeedShow;
    }

}

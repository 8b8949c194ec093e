/*
 * Process-wide singleton that registers for data-change notifications and owns a single search
 * worker thread. registerAll registers a broadcast receiver for the app's contact, call-log and
 * search progress actions, plus a content observer on the call log. startSync and getWorker both
 * create and start the DialSearchThread lazily, so whichever runs first starts it and later calls
 * reuse it.
 */
package com.jb.zerocontacts.main;

import android.content.Context;
import android.content.IntentFilter;
import android.provider.CallLog;

import com.jb.zerocontacts.dialsearch.DialSearchThread;
import com.jb.zerocontacts.observer.CallLogObserver;
import com.jb.zerocontacts.receiver.GOPimBroadcastReceiver;

/**
 * 功能简述: 数据同步管理类
 * 功能详细描述: 注册数据变化的广播和通话记录观察者，管理工作线程
 */
public class DataSyncManager {

    /**
     * Created on first getInstance call; getInstance is synchronized, so concurrent first callers
     * still share one instance.
     */
    private static DataSyncManager instance = null;

    /**
     * Stays null until startSync or getWorker runs; after that it holds the started thread.
     */
    private DialSearchThread mWorker = null;

    private GOPimBroadcastReceiver mReceiver = null;
    private CallLogObserver mCallLogObserver = null;

    /**
     * 类的构造函数
     */
    private DataSyncManager() {
    }

    /**
     * 功能简述: 单例方法
     *
     * @return DataSyncManager
     */
    public synchronized static DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /**
     * 功能简述: 注册
     *
     * @param context
     */
    public void registerAll(Context context) {
        registerReceiver(context);
        registerCallLogObserver(context);
    }

    public void startSync() {
        ensureWorker();
    }

    /**
     * Creates and starts a thread only while mWorker is null, so a thread is never started twice
     * through this path.
     */
    private void createWorker() {
        if (null == mWorker) {
            mWorker = new DialSearchThread();
            mWorker.start();
        }
    }

    public DialSearchThread getWorker() {
        if (null == mWorker) {
            createWorker();
        }
        return mWorker;
    }

    private void ensureWorker() {
        createWorker();
    }

    /**
     * 功能简述: 注册通信日志观察者
     *
     * @param context
     */
    private void registerCallLogObserver(Context context) {
        // With a null handler, ContentObserver delivers onChange on a binder thread rather than
        // through a Looper; each call builds a new observer and stores it in this field.
        mCallLogObserver = new CallLogObserver(null);
        // notifyForDescendants is true, so changes to any URI under CallLog.CONTENT_URI, such as a
        // single call entry, also reach the observer.
        context.getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true,
                mCallLogObserver);
    }

    /**
     * 功能简述: 注册广播
     *
     * @param context
     */
    private void registerReceiver(Context context) {
        // The receiver object is reused across calls, but the registerReceiver call below runs
        // every time this method does.
        if (null == mReceiver) {
            mReceiver = new GOPimBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jb.zerodialer.ACTION_START_READ_CONTACT");
        filter.addAction("com.jb.zerodialer.ACTION_DATA_READ_FINISHED");
        filter.addAction("com.jb.zerodialer.ACTION_FORMAT_PHONE_NUMBER_FINISHED");
        filter.addAction("com.jb.zerodialer.ACTION_CONTACTS_READ_FINISHED");
        filter.addAction("com.jb.zerodialer.ACTION_CONTACT_CHANGED");
        filter.addAction("com.jb.zerodialer.ACTION_START_READ_CALLLOG");
        filter.addAction("com.jb.zerodialer.ACTION_CALLLOG_READ_FINISHED");
        filter.addAction("com.jb.zerodialer.ACTION_CALLLOG_CHANGED");
        filter.addAction("com.jb.zerodialer.ACTION_UPDATE_CALLLOG_SMS_CONTACTS_MANUALLY");
        filter.addAction("com.jb.zerodialer.ACTION_TREE_BUILDED");
        filter.addAction("ACTION_DIAL_SEARCH_END");
        // Registration is tied to the given context, so the caller's choice of context decides how
        // long broadcasts keep arriving.
        context.registerReceiver(mReceiver, filter);
    }

}

/*
 * Service that moves startup work off the main thread. onCreate starts a lowest-priority
 * HandlerThread and its ServiceHandler, and onStart posts each non-null intent there with its
 * startId. On that thread, an intent carrying MMS_THREAD_START_ACTION runs initServices, which
 * starts other components and schedules AnalyticsStartTask to call initAnalytics thirty seconds
 * later on a Timer thread. Every handled message ends with finishStartingService, and onDestroy
 * quits the looper.
 */
package com.jb.zerosms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerocontacts.location.LocationDataEngine;
import com.jb.zerocontacts.location.LocationUtils;
import com.jb.zerocontacts.main.DataSyncManager;
import com.jb.zerocontacts.main.ZeroDialerService;
import com.jb.zerosms.analytic.AnalyticsTracker;
import com.jb.zerosms.background.pro.BackgroundTaskRunner;
import com.jb.zerosms.gosmscom.GoSmsService;
import com.jb.zerosms.language.LanguageDataEngine;
import com.jb.zerosms.util.TermsHelper;

import java.util.Timer;

public class GOSmsThreadService extends GoSmsService {
    /**
     * Shared by beginStartingService and finishStartingService, so a startService call and a
     * stopSelfResult call never run at the same time.
     */
    private static final Object STARTING_SERVICE_LOCK = new Object();

    public static final String MMS_THREAD_START_ACTION = "com.jb.zerosms.MMS_THREAD_START_ACTION";
	public static final String GOSMSMAIN_THREAD_START_ACTION = "com.jb.zerosms.GOSMSMAIN_THREAD_START_ACTION";
    public static final String CONVERSATION_THREAD_START_ACTION = "com.jb.zerosms.CONVERSATION_THREAD_START_ACTION";

	private ServiceHandler serviceHandler = null;
	private Looper serviceLooper = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		serviceLooper.quit();
	}
	
    @Override
    public void onCreate() {
		HandlerThread thread = new HandlerThread("GOSmsThreadService", Process.THREAD_PRIORITY_LOWEST);
		thread.start();
		
		// getLooper waits until the new thread has prepared its looper, so the handler below is
		// bound to a live looper.
		serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(this, serviceLooper);
        
        // These downloads start here on the main thread, once per service creation, not through
        // the handler.
        CloudDownloadUtil.instance.downLoadDb();
        CloudDownloadUtil.instance.downLoadTags();

    }

    @Override
    public void onStart(Intent intent, int startId) {
		// A null intent posts no message, so that startId is never passed to stopSelfResult.
		if (intent != null) {
			Message msg = serviceHandler.obtainMessage();
	        // The startId rides in arg1 so the handler can pass it to stopSelfResult after the
	        // work is done.
	        msg.arg1 = startId;
			msg.obj = intent;
			serviceHandler.sendMessage(msg);
		}
    }
    
    public static void beginStartingService(Context context, Intent intent) {
        synchronized (STARTING_SERVICE_LOCK) {
            context.startService(intent);
        }
    }

    public static void finishStartingService(Service service, int startId) {
        synchronized (STARTING_SERVICE_LOCK) {
            // stopSelfResult stops the service only when startId is the latest one issued, so an
            // earlier finished request cannot stop a service that has newer work queued.
            service.stopSelfResult(startId);
        }
    }
    
    private void startBackgroundWork(){
        BackgroundTaskRunner taskRunner = new BackgroundTaskRunner();
        taskRunner.run();
    }
    
    /**
     * Called on the handler thread, so each step below runs there one after another, in this
     * order.
     */
    final void initServices() {    	
        startService(new Intent(GOSmsThreadService.this, ZeroDialerService.class));


        DataSyncManager.getInstance().startSync();
        MmsApp.getApplication()
                .sendBroadcast(
                        new Intent(
                                "com.jb.zerodialer.ACTION_START_READ_CONTACT"));
        Timer analyticsTimer = new Timer();
        // Each call creates a new Timer thread; the task fires once after 1000 * 30 = 30 000 ms.
        analyticsTimer.schedule(new AnalyticsStartTask(this),1000 * 30);

        TermsHelper.markFirstRunDone(getApplicationContext());

        //在新线程初始化
        ConversationWatcher.getInstance();
        MmsConfig.loadRateDialogFlag();
        startBackgroundWork();

        //生成智能拦截的缓存文件
        ContactsInterceptCache.instance().create();
        //节日信息
        LanguageDataEngine.getInstance().checkHolidayData();

        LocationDataEngine.getInstance().checkAndUpdateLocation();

        //安装归属地数据库
        LocationUtils.getInstance().installDatabase();
        //生成智能拦截的缓存文件
        ContactsInterceptCache.instance().create();


    }

	/**
	 * Any Throwable from creating, starting or reporting the tracker is swallowed, so a failure
	 * does not propagate out of the Timer's thread.
	 */
	final void initAnalytics(){
	    try{
			MmsApp.mAnalyst = new AnalyticsTracker(this);

            if (MmsApp.mAnalyst != null) {
                MmsApp.mAnalyst.start();

                MmsApp.mAnalyst.report();
            }
	    }catch(Throwable e){
	    	
	    }
	}

	static final class ServiceHandler extends Handler {
		final GOSmsThreadService service;

        public ServiceHandler (GOSmsThreadService service, Looper looper) {
            super(looper);
            this.service = service;
        }

        @Override
		public void handleMessage(final Message msg) {
        	// Any other action, or a null intent, just finishes; finishStartingService runs for
        	// every message handled.
        	int serviceId = msg.arg1;
			final Intent intent = (Intent) msg.obj;
			if (intent != null) {
	            String action = intent.getAction();
                if (action != null && action.equals(MMS_THREAD_START_ACTION)) {
                    service.initServices();
                }
			}
        	finishStartingService(service, serviceId);
        }
    }
}

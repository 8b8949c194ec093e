package com.jb.zerosms.util;

import android.os.HandlerThread;

/**
 * Owns the work thread whose looper runs the database handlers; shutdown also stops the shared
 * pool.
 */
public class TaskExecutor {
	private static TaskExecutor instance;

	private HandlerThread workThread;

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	/**
	 * Started on first use, so its looper is ready for the caller.
	 */
	public synchronized HandlerThread getWorkThread() {
		if (workThread == null) {
			workThread = new HandlerThread("TaskExecutor");
			workThread.start();
		}
		return workThread;
	}

	public synchronized void shutdown() {
		if (workThread != null) {
			workThread.quit();
			workThread = null;
		}
		BackgroundExecutor.getInstance().shutdown();
	}
}

package com.jb.zerosms.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one pool for background work; ThreadPool and TaskExecutor hand their work to it too.
 */
public class BackgroundExecutor {
	private static BackgroundExecutor instance;

	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized BackgroundExecutor getInstance() {
		if (instance == null) {
			instance = new BackgroundExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}

	/**
	 * The next getInstance makes a new pool, for an application that is created again in this
	 * process.
	 */
	void shutdown() {
		pool.shutdown();
		synchronized (BackgroundExecutor.class) {
			instance = null;
		}
	}
}

package com.jb.zerosms.util;

/**
 * Runs tasks on the shared BackgroundExecutor pool.
 */
public class ThreadPool {
	private static final ThreadPool instance = new ThreadPool();

	public static ThreadPool getInstance() {
		return instance;
	}

	/**
	 * The pool has one priority for all tasks, so priority is not used.
	 */
	public void post(Runnable task, int priority) {
		BackgroundExecutor.getInstance().execute(task);
	}
}

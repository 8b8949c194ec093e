/*
 * Lazily created singleton that records the current pid and finds this process's name by matching
 * that pid in the running-process list. init lets a caller supply the context before the first
 * getInstance; once an instance exists, init does nothing.
 */
package com.jb.zerosms.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.jb.zerosms.MmsApp;

import java.util.List;

public class ProcessManager {
	/** 当前进程的名称 */
	private String		processName	= "unknow";
	/** 当前进程ID */
	private int			pid;

	private static ProcessManager	instance;

	private ProcessManager(final Context context) {
		// Any failure, such as a null process list, is swallowed, leaving the name "unknow" while
		// the pid may already be set.
		try {
			final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			final List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
			pid = Process.myPid();
			for (final RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					processName = info.processName;
					break;
				}
			}
			if (Loger.isLoggable("Loger", Log.VERBOSE)) {
				Loger.i("GoSmsProcessManager", "cur process name: " + processName);
			}
		} catch (final Throwable e) {
		}
	}

	public static synchronized ProcessManager getInstance() {
		if (instance == null) {
			instance = new ProcessManager(MmsApp.getApplication());
		}
		return instance;
	}
	
	public static synchronized void init(Context context) {
		if(context != null && instance == null){
			instance = new ProcessManager(context);
		}
	}

	public synchronized String getProcessName() {
		return processName;
	}

	public synchronized int getPid() {
		return pid;
	}

	public void killCurrentProcess() {
		if (Loger.isLoggable("Loger", Log.VERBOSE)) {
			Loger.i("GoSmsProcessManager", "kill process name: " + processName);
		}
		// Uses Process.myPid() directly rather than the stored pid; within this process the two
		// are the same.
		Process.killProcess(Process.myPid());
	}

	/**
	 * Compares the recorded name with a fixed process name, so the result is false whenever the
	 * name lookup failed.
	 */
	public synchronized boolean isDialerProcess() {
		return "com.jb.zerodialer".equals(processName);
	}
}

/*
 * Holds the logging switches: an instance flag and threshold level, plus a static debug flag that
 * enable and disable flip for every instance at once. The constructor sets the threshold from a
 * system property that names an android.util.Log level.
 */
package com.jb.zerosms.util;

import android.os.SystemProperties;

/**
 * 这里会控制GoSms代码中所有Log相关信息<br>
 * <br>
 * 类名称：LogConfig
 */
class LogConfig {
	private final boolean	fileLogging		= false;
	private final boolean	consoleLogging	= false;
	private boolean	enabled			= true;
	private int		level			= 100;
	private final int		defaultLevel	= 100;
	private static boolean debugEnabled		= false;

	/**
	 * True whenever logging is enabled; otherwise only priorities at or above level pass. The
	 * default 100 is above every Log constant (ASSERT is 7), so with logging disabled and no
	 * recognised property nothing passes. With level WARN (5), ERROR (6) passes and DEBUG (3) does
	 * not.
	 */
	final boolean isLevelEnabled(final int priority) {
		return enabled || priority >= level;
	}
	
	LogConfig() {
		loadLevelFromProperty();
	}

	private synchronized void loadLevelFromProperty() {
	    String sysLevel = SystemProperties.get("GOSmsLogLevel");
	    // Unrecognised values leave level unchanged.
	    if(sysLevel != null) {
	      if (sysLevel.equals("ASSERT")) {
	        level = android.util.Log.ASSERT;
	      } else if (sysLevel.equals("ERROR")) {
	        level = android.util.Log.ERROR;
	      } else if (sysLevel.equals("WARN")) {
	    	level = android.util.Log.WARN;
	      } else if (sysLevel.equals("INFO")) {
	    	level = android.util.Log.INFO;
	      } else if (sysLevel.equals("DEBUG")) {
	    	level = android.util.Log.DEBUG;
	      } else if (sysLevel.equals("VERBOSE")) {
	    	level = android.util.Log.VERBOSE;
	      }
	    }
	}
	
	/**
	 * 判断日志显示是否开启，如果不开启，一切Log都不打印
	 */
	final boolean isLogOn() {
		return enabled;
	}

	/**
	 * 调试相关的日志是否显示，各种log.d方法
	 */
	final boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * 是否需要打印调用栈，便于调试
	 */
	final boolean isStackTraceEnabled() {
		return false;
	}

	/**
	 * 是否需要将系统内存的使用情况打印出来，便于调试
	 */
	final boolean isMemoryLogEnabled() {
		return false;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	void enable() {
		enabled = true;
		debugEnabled = true;
	}

	void disable() {
		enabled = false;
		debugEnabled = false;
	}
}

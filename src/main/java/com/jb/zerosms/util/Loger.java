/*
 * Static logging front end over android.util.Log, where each level check goes through one shared
 * LogConfig. Tags get the prefix "com.jb@", and the owner overloads also add the owner's class and
 * the calling method. The two-argument v/d/i/w/e calls also append to all.log while debug is on.
 * wfWithoutProcCheck and wfInfo write timestamped lines to err.log and info.log, cut into
 * 800-character pieces. gf merges err, info, gochaterr and wallpapererr logs into one list and rf
 * empties them. StrictMode toggles, a cursor dump and a memory report sit beside these.
 */
package com.jb.zerosms.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.background.pro.BgDataProviderPro;
import com.jb.zerosms.device.ServerConfig;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
* 供应付程序员的辅助工具 
* 可记录日志到文件中
*/

public final class Loger {
	
	public static final String T_TAG = "TT";
	
	public static final String M_TAG = "MemoryTag";
	
	public static final String mTagYun = "Tag_Yun";
	
	public static final boolean mIsLogWfYun = false;
	
	public static final String mTagGoIm = "Tag_GoIm";
	
	public static final boolean mIsLogGoIm = false;
	
	public static final String LogTag_OpenSimpleSlide = "openSimpleSlide";
	
	public static final int VERBOSE = Log.VERBOSE;
	
	public static final int DEBUG = Log.DEBUG;
	
	public static final int INFO = Log.INFO;
	
	public static final int WARN = Log.WARN;
	
	public static final int ERROR = Log.ERROR;
	
	public static final int ASSERT = Log.ASSERT;
	//单行写入文件的最大长度，超过则分段写入
	public static final int MAX_LINE_LEN = 800;
	
	public static final String APP = "Loger";
	/** @see #isResident() */
	private static final boolean RESIDENT_MEMORRY = false;
	
	/**
	 * Every level check reads this one object; setLogLevel, startDebug and stopDebug are the only
	 * shown ways to change it.
	 */
	private static LogConfig mLogConfig = new LogConfig();
	
	private static LogFileWriter mWriteLogFileAll = new LogFileWriter("all.log");
	
	private static LogFileWriter mWriteLogFileErr = new LogFileWriter("err.log");
	
	private static LogFileWriter mWriteLogFileInfo = new LogFileWriter("info.log");
	
	private static LogFileWriter mWriteLogFileGoChatErr = new LogFileWriter("gochaterr.log");
	
	private static LogFileWriter mWriteLogFileWallpaperErr = new LogFileWriter("wallpapererr.log");
	
	/**
	 * Created on first use by getFormatter and shared by all three file-writing paths.
	 */
	private static SimpleDateFormat mFormatter = null;
	
	/**
	 * Yun相关的强制日志，当前不输出
	 */
	public static void logYun_WF(String msg) {
	}
	
	/**
	 * GoIm相关的日志，当前不输出
	 */
	public static void logGoIm(String msg) {
	}
	
	/**
	 * GoIm相关的错误日志，当前不输出
	 */
	public static void logGoIm_E(String msg) {
	}
	
	public static final boolean isLoggable(String tag, int level) {
		// The tag is ignored; only the level decides.
		return mLogConfig.isLevelEnabled(level);
	}
	
	public static final boolean isD() {
		return mLogConfig.isLogOn();
	}
	
	/**
	 * 是否同时把日志写入all.log
	 */
	public static final boolean isLogAll() {
		// Gates the extra write to all.log done by the two-argument v, d, i, w and e.
		return mLogConfig.isDebugEnabled();
	}
	
	public static final boolean isT() {
		return mLogConfig.isStackTraceEnabled();
	}

	
	/**
	 * memory快照打印
	 */
	public static final boolean isM() {
		return mLogConfig.isMemoryLogEnabled();
	}
	
	public static final boolean isResident() {
		// Since RESIDENT_MEMORRY is a false constant, this is false whatever isD returns.
		return RESIDENT_MEMORRY && Loger.isD();
	}
	
	public static final int println(int level, String tag, String msg) {
		 // Returns -1 when the level is off, or else what Log.println returns; this path never
		 // writes to all.log.
		 if (mLogConfig.isLevelEnabled(level)) {
			 if (msg == null) {
				msg = "";
			 }
			return Log.println(level, createTag(tag, null), msg);
		 }
		 return -1;
	}
	
	public static final String getStackTraceString(Throwable e) {
		return Log.getStackTraceString(e);
	}
	
	
	
	/**
	 * Only the two-argument overloads of v, d, i, w and e also copy the message to all.log; the
	 * Object and Throwable overloads write to logcat only.
	 */
	public static final void v(String tag, String msg) {
		if (mLogConfig.isLevelEnabled(VERBOSE)) {
			if (msg == null) {
				msg = "";
			}
			Log.v(createTag(tag, null), msg);
			if (Loger.isLogAll()) {
				Loger.logAll("V", tag, msg);
			}
		}
	}
	
	//按MAX_LINE_LEN分段写入all.log
	private static final void logAll(String logLevel, String tag, String log) {
		// Line layout is timestamp, version name, level letter, space, tag, space, message, with
		// nothing between timestamp and version. Write errors are dropped.
		if (null != log) {
			long now = System.currentTimeMillis();
			String sb = getFormatter().format(now) + ServerConfig.getVersionName();
			if (null != log) {
				sb = ((sb + logLevel) + " ") + tag + " " + log;
			}
			try {
				int len = sb.length();
				if (len > MAX_LINE_LEN) {
					// A 1700-character line is written as [0,800), [800,1600) and [1600,1700),
					// each piece as its own write.
					for (int i = 0; i < len; i += MAX_LINE_LEN) {
						int end = i + MAX_LINE_LEN;
						if (end > len) {
							end = len;
						}
						mWriteLogFileAll.write(sb.substring(i, end));
					}
				} else {
					mWriteLogFileAll.write(sb);
				}
			} catch (Exception ex) {
			}
		}
		
	}
	
	
	
	public static final void v(String tag, String msg, Object owner) {
		if (mLogConfig.isLevelEnabled(VERBOSE)) {
			if (msg == null) {
				msg = "";
			}
			Log.v(createTag(tag, owner), msg);
		}
	}
	
	
	public static final void v(String tag, String msg, Throwable tr) {
		if (mLogConfig.isLevelEnabled(VERBOSE)) {
			if (msg == null) {
				msg = "";
			}
			Log.v(createTag(tag, null), msg, tr);
		}
	}
	
	
	public static final void d(String tag, String msg) {
		if (mLogConfig.isLevelEnabled(DEBUG)) {
			if (msg == null) {
				msg = "";
			}
			Log.d(createTag(tag, null), msg);
			if (Loger.isLogAll()) {
				Loger.logAll("D", tag, msg);
			}
		}
	}
	
	public static final void d(String tag, String msg, Throwable tr) {
		if (mLogConfig.isLevelEnabled(DEBUG)) {
			if (msg == null) {
				msg = "";
			}
			Log.d(createTag(tag, null), msg, tr);
		}
	}
	
	
	public static final void d(String tag, String msg, Object owner) {
		if (mLogConfig.isLevelEnabled(DEBUG)) {
			if (msg == null) {
				msg = "";
			}
			Log.d(createTag(tag, owner), msg);
		}
	}
	
	public static final void i(String tag, String msg) {
		if (mLogConfig.isLevelEnabled(INFO)) {
			if (msg == null) {
				msg = "";
			}
			Log.i(createTag(tag, null), msg);
			if (Loger.isLogAll()) {
				Loger.logAll("I", tag, msg);
			}
		}
	}
	
	
	public static final void i(String tag, String msg, Object owner) {
		if (mLogConfig.isLevelEnabled(INFO)) {
			if (msg == null) {
				msg = "";
			}
			Log.i(createTag(tag, owner), msg);
		}
	}
	
	public static final void i(String tag, String msg, Throwable tr) {
		if (mLogConfig.isLevelEnabled(INFO)) {
			if (msg == null) {
				msg = "";
			}
			Log.i(createTag(tag, null), msg, tr);
		}
	}
	
	public static final void w(String tag, String msg) {
		if (mLogConfig.isLevelEnabled(WARN)) {
			if (msg == null) {
				msg = "";
			}
			Log.w(createTag(tag, null), msg);
			if (Loger.isLogAll()) {
				Loger.logAll("W", tag, msg);
			}
		}
	}
	
	public static final void w(String tag, String msg, Object owner) {
		if (mLogConfig.isLevelEnabled(WARN)) {
			if (msg == null) {
				msg = "";
			}
			Log.w(createTag(tag, owner), msg);
		}
	}
	
	public static final void w(String tag, String msg, Throwable tr) {
		if (mLogConfig.isLevelEnabled(WARN)) {
			if (msg == null) {
				msg = "";
			}
			Log.w(createTag(tag, null), msg, tr);
		}
	}
	
	public static final void e(String tag, String msg) {
		if (mLogConfig.isLevelEnabled(ERROR)) {
			if (msg == null) {
				msg = "";
			}
			Log.e(createTag(tag, null), msg);
			if (Loger.isLogAll()) {
				Loger.logAll("E", tag, msg);
			}
		}
	}
	
	public static final void e(String tag, String msg, Object owner) {
		if (mLogConfig.isLevelEnabled(ERROR)) {
			if (msg == null) {
				msg = "";
			}
			Log.e(createTag(tag, owner), msg);
		}
	}
	
	public static final void e(String tag, String msg, Throwable tr) {
		if (mLogConfig.isLevelEnabled(ERROR)) {
			if (msg == null) {
				msg = "";
			}
			Log.e(createTag(tag, null), msg, tr);
		}
	}
	
	/**
	 * A failure part way through returns the tag built so far rather than throwing.
	 */
	private static final String createTag(String tag, Object owner) {
		String ret = "com.jb@";
		try {
			if (owner != null) {
				ret += owner.getClass().getName();
				ret += "::";
				// Frame 0 is createTag, frame 1 the Loger overload and frame 2 its caller. For
				// example Loger.d("X", "m", this) from MainActivity.onCreate gives
				// "com.jb@<package>.MainActivity::onCreate@X".
				StackTraceElement[] stacks = (new Exception()).getStackTrace();
				ret += stacks[2].getMethodName();
				ret += "@";
			}
			ret += tag;
		} catch (Exception ex) {
		}
		return ret;
	}
	
	/**
	 * 强制写入到文件中
	 */
	private static final void wf(String msg) {
		// Inside the named process the line goes straight to err.log. Any other process inserts it
		// under the key "log" into BgDataProviderPro.LOG_URI. Insert failures, or a null
		// application context, drop the line.
		if ("com.jb.zerodialer".equals(ProcessManager.getInstance().getProcessName())) {
			wfWithoutProcCheck(msg);
		} else {
			//需要代理到主进程
			Context ctx = MmsApp.getApplication();
			if (ctx != null) {
				ContentValues values = new ContentValues(1);
				values.put("log", msg);
				try {
					ctx.getContentResolver().insert(BgDataProviderPro.LOG_URI, values);
				} catch (Exception ex) {
					
				}
			}
		}
	}
	/**
	 * 记录BgDataLog日志
	 * @param tag
	 * @param msg
	 */
	public static final void writeLog(String tag, String msg) {
		// Needs a non-empty tag and a non-null msg. Tag "send" and msg "ok" give "<prefix>:[send]
		// {ok}", logged at ERROR under BgDataLog and then passed to BackgroundUploader.
		if (null != tag && tag.length() != 0 &&
			null != msg) {
			String pre = ActionUtils.getLogPrefix(MmsApp.getApplication());
			String line = pre + ":[" + tag + "]" + " {" + msg + "}";
			Loger.e("BgDataLog", line);
			BackgroundUploader.logPostEvent(line);
		}
	}
	
	public static final void wfWithoutProcCheck(String msg) {
		if (msg != null) {
			long now = System.currentTimeMillis();
			String sb = getFormatter().format(now) + ServerConfig.getVersionName();
			if (null != msg) {
				sb += msg;
			}
			try {
				int len = sb.length();
				// Same 800-character splitting as logAll, but into err.log.
				if (len > MAX_LINE_LEN) {
					for (int i = 0; i < len; i += MAX_LINE_LEN) {
						int end = i + MAX_LINE_LEN;
						if (end > len) {
							end = len;
						}
						mWriteLogFileErr.write(sb.substring(i, end));
					}
				} else {
					mWriteLogFileErr.write(sb);
				}
				// The logcat copy comes after the file write, so a write exception skips it. Going
				// through e also copies the line to all.log when that is on.
				e("wf", msg);
			} catch (Exception ex) {
			}
		}
	}



	private static SimpleDateFormat getFormatter() {
		if (mFormatter == null) {
			mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		}
		return mFormatter;
	}
	
	/**
	 * 写入到info.log
	 * @param msg
	 */
	public static final void wfInfo(String msg) {
		// Same path as wfWithoutProcCheck but writing to info.log, with no process check.
		if (msg != null) {
			long now = System.currentTimeMillis();
			String sb = getFormatter().format(now) + ServerConfig.getVersionName();
			if (null != msg) {
				sb += msg;
			}
			try {
				int len = sb.length();
				if (len > MAX_LINE_LEN) {
					for (int i = 0; i < len; i += MAX_LINE_LEN) {
						int end = i + MAX_LINE_LEN;
						if (end > len) {
							end = len;
						}
						mWriteLogFileInfo.write(sb.substring(i, end));
					}
				} else {
					mWriteLogFileInfo.write(sb);
				}
				e("wfInfo", msg);
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * 读取所有保存在日志文件中的信息
	 */
	public static final ArrayList gf() {
		ArrayList<String> list;
		// err.log lines come first with no prefix, followed by info, GoChat and wallpaper lines
		// tagged "SMS:", "IM:" and "WP:". The list returned by readAll for err.log is added to in
		// place.
		list = mWriteLogFileErr.readAll();
		ArrayList<String> listInfo = mWriteLogFileInfo.readAll();
		for (String str : listInfo) {
			list.add("SMS:" + str);
		}
		listInfo = mWriteLogFileGoChatErr.readAll();
		for (String str : listInfo) {
			list.add("IM:" + str);
		}
		listInfo = mWriteLogFileWallpaperErr.readAll();
		for (String str : listInfo) {
			list.add("WP:" + str);
		}
		return list;
	}
	
	/**
	 * 清空log文件
	 */
	public static final void rf() {
		mWriteLogFileErr.clear();
		mWriteLogFileInfo.clear();
		mWriteLogFileGoChatErr.clear();
		mWriteLogFileWallpaperErr.clear();
	}
	
	/**
	 * 关键点内存状态打印
	 */
	public static final void m(String title) {
		// Logged at ERROR, so it appears whenever error logging is on; isM is not consulted.
		Loger.e(M_TAG, "Memory Report:" + title);
		Loger.e(M_TAG, "free: " + Runtime.getRuntime().freeMemory() + " total:"
				+ Runtime.getRuntime().totalMemory() + " max: "
				+ Runtime.getRuntime().maxMemory());
	}
	
	/**
	 * 设置日志级别
	 * @param level
	 */
	public static void setLogLevel(int level) { 
		mLogConfig.setLevel(level);
	}
	
	public static void openStrictMode() {
		// Only runs when DEBUG is enabled. Reflection avoids linking to the StrictMode classes
		// directly. The thread policy is set before the VM policy, so a failure in the VM part
		// leaves detectAll/penaltyLog active for threads only.
		if (mLogConfig.isLevelEnabled(DEBUG)) {
			Class<?> strictModeClass = null;
			try {
				strictModeClass = Class.forName("android.os.StrictMode");
				Method setThreadPolicyMethod = strictModeClass.getMethod("setThreadPolicy",
						Class.forName("android.os.StrictMode$ThreadPolicy"));
				Class<?> class_ThreadPolicy_Builder = Class
						.forName("android.os.StrictMode$ThreadPolicy$Builder");
				Object object_ThreadPolicy_Builder = class_ThreadPolicy_Builder.newInstance();
				Method detectAllMethod = class_ThreadPolicy_Builder.getMethod("detectAll");
				Method penaltyLogMethod = class_ThreadPolicy_Builder.getMethod("penaltyLog");
				object_ThreadPolicy_Builder = detectAllMethod
						.invoke(object_ThreadPolicy_Builder);
				object_ThreadPolicy_Builder = penaltyLogMethod
						.invoke(object_ThreadPolicy_Builder);
				Method buildMethod = class_ThreadPolicy_Builder.getMethod("build");
				Object object_ThreadPolicy = buildMethod
						.invoke(object_ThreadPolicy_Builder);
				setThreadPolicyMethod.invoke(null, object_ThreadPolicy);
				
				Method setVmPolicyMethod = strictModeClass.getMethod("setVmPolicy",
						Class.forName("android.os.StrictMode$VmPolicy"));
				Class<?> class_VmPolicy_Builder = Class
						.forName("android.os.StrictMode$VmPolicy$Builder");
				Object object_VmPolicy_Builder = class_VmPolicy_Builder.newInstance();
				Method detectAll = class_VmPolicy_Builder.getMethod("detectAll");
				Method penaltyLog = class_VmPolicy_Builder.getMethod("penaltyLog");
				object_VmPolicy_Builder = detectAll.invoke(object_VmPolicy_Builder);
				object_VmPolicy_Builder = penaltyLog.invoke(object_VmPolicy_Builder);
				Method build = class_VmPolicy_Builder.getMethod("build");
				Object object_Policy = build.invoke(object_VmPolicy_Builder);
				setVmPolicyMethod.invoke(null, object_Policy);
			} catch (Exception ex) {
			}
		}
	}
	
	public static void closeStrictMode() {
		// Also gated on DEBUG, so if the level is raised after openStrictMode this call leaves the
		// policies in place.
		if (mLogConfig.isLevelEnabled(DEBUG)) {
			Class<?> strictModeClass = null;
			try {
				strictModeClass = Class.forName("android.os.StrictMode");
				Method setThreadPolicyMethod = strictModeClass.getMethod("setThreadPolicy",
						Class.forName("android.os.StrictMode$ThreadPolicy"));
				Class<?> class_ThreadPolicy_Builder = Class
						.forName("android.os.StrictMode$ThreadPolicy$Builder");
				Object object_ThreadPolicy_Builder = class_ThreadPolicy_Builder.newInstance();
				Method methond_permitAll = class_ThreadPolicy_Builder.getMethod("permitAll");
				object_ThreadPolicy_Builder = methond_permitAll
						.invoke(object_ThreadPolicy_Builder);
				Method buildMethod = class_ThreadPolicy_Builder.getMethod("build");
				Object object_ThreadPolicy = buildMethod
						.invoke(object_ThreadPolicy_Builder);
				setThreadPolicyMethod.invoke(null, object_ThreadPolicy);
				
				Method setVmPolicyMethod = strictModeClass.getMethod("setVmPolicy",
						Class.forName("android.os.StrictMode$VmPolicy"));
				Class<?> class_VmPolicy_Builder = Class
						.forName("android.os.StrictMode$VmPolicy$Builder");
				Object object_VmPolicy_Builder = class_VmPolicy_Builder.newInstance();
				Method methond_permitAll2 = class_VmPolicy_Builder.getMethod("permitAll");
				object_VmPolicy_Builder = methond_permitAll2
						.invoke(object_VmPolicy_Builder);
				Method build2 = class_VmPolicy_Builder.getMethod("build");
				Object object_Policy = build2.invoke(object_VmPolicy_Builder);
				setVmPolicyMethod.invoke(null, object_Policy);
			} catch (Exception ex) {
			}
		}
	}
	public static String stackTraceToString(Throwable thr) {
		String stackTraceString = null;
		// Returns null for a null throwable. Otherwise the result is its toString followed by one
		// line per frame.
		if (null != thr) {
			StringBuilder builder = new StringBuilder();
			builder.append(thr.toString());
			StackTraceElement[] elements = thr.getStackTrace();
			if (null != elements) {
				for (StackTraceElement ele : elements) {
					builder.append("\n").append(ele.toString());
				}
				stackTraceString = builder.toString();
			}
		}
		return stackTraceString;

	}

	public static void startDebug() {
		mLogConfig.enable();
	}

	public static void stopDebug() {
		mLogConfig.disable();
	}   
	
	public static void printCursor(String logTag,Cursor cursor) { 
		if (Loger.isD()) {
			// Reads forward from the cursor's current position and leaves it past the last row, so
			// a caller that needs the rows again must move it back first.
			while (cursor.moveToNext()) { 
				String infoString = ""; 
				for (int index = 0; index < cursor.getColumnCount(); index++) { 
					// Blob columns print as "[BLOB]". sim_id and simnum print as ints after "::".
					// Other integer columns use ":" and an int, the rest use the string value, so
					// a row reads like "_id:5|body:hi|sim_id::1|".
					if(cursor.getType(index)== Cursor.FIELD_TYPE_BLOB) {						
						infoString+= cursor.getColumnName(index) + ":[BLOB]|";
						continue;
					}
					if (cursor.getColumnName(index).equals("sim_id") ||
						cursor.getColumnName(index).equals("simnum")) {
						infoString+= cursor.getColumnName(index) + "::" + cursor.getInt(index) + "|";
					} else {
						if(cursor.getType(index)==Cursor.FIELD_TYPE_INTEGER){
							infoString+= cursor.getColumnName(index) + ":" + cursor.getInt(index) + "|";
						}
						else{
							infoString+= cursor.getColumnName(index) + ":" + cursor.getString(index) + "|";
						}						
					}
					
				}  			
				// Goes to Log.i with the raw tag, so it skips the "com.jb@" prefix and the level
				// check; only isD gates it.
				Log.i(logTag,infoString);
			} 
		}
	}
}

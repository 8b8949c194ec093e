/*
 * Gathers the app's logcat output from a folder on external storage. collectLogFile stops any
 * running capture and prunes collected logs to five. It then renames logcatoutput.log to a name
 * built from device details and a timestamp, and falls back to a merged all.log when the capture
 * is empty. Process, timer and debug state are static and shared; stopLogcat and
 * cancelCleanupTimer hold the class lock.
 */
package com.jb.zerosms.util;

import android.os.Build;
import android.os.Environment;

import com.jb.zerocontacts.dualsim.SimFeatureManager;
import com.jb.zerosms.device.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 收集log日志到log文件
 */
public class LogcatManager {

  private static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/ZEROSMS/logcat/";
  private static final String[] LOGCAT_ARGS = { "logcat", "-v", "time",
      "-f", LOG_DIR + "logcatoutput.log", "*:V" };
  private static final String[] CLEAR_ARGS = { "logcat", "-c" };
  /**
   * Capture process; stopLogcat destroys it and resets it to null.
   */
  private static Process logcatProcess = null;
  private static Timer cleanupTimer = null;
  private static TimerTask cleanupTask = null;
  private static boolean debugging = false;
  private static boolean logEnabled = true;
  private static int verbosity = 2;

  /*
   * Returns an array of legit Error Files
   */
  private static String[] listErrorFiles() {
    // Returns bare names, not paths; File.list gives null when the folder is missing, which
    // trimOldLogs checks.
    File logDir = new File(LOG_DIR);
    Loger.d("Debuger", "Looking for error files in " + logDir.getAbsolutePath());
    return logDir.list(new LogFileFilter());
  }

  /*
   * clean up the excess log files to keep the storage in control
   */
  private static void trimOldLogs() {
    try {
      String[] errors = listErrorFiles();
      // Names are sorted descending and all after the fifth deleted; collected names share a
      // prefix and end in equal-length millisecond stamps, so the five kept are normally the
      // newest.
      if ((errors != null) && (errors.length > 5)) {
        List<String> errorList = new ArrayList<String>();
        for (String error : errors) {
          errorList.add(error);
        }
        Collections.sort(errorList, new ReverseStringComparator());
        for (int i = 5; i < errorList.size(); i++) {
          String temp = errorList.get(i);
          File file = new File(LOG_DIR, temp);
          file.delete();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 收集Log文件
   */
  public static String collectLogFile() {
    String logPath = null;
    // Capture stops before the rename so logcat is no longer writing the file.
    if (debugging) {
      stopLogcat();
    }
    // Trimming runs before the rename, so this call never deletes the file it collects.
    trimOldLogs();
    logPath = LOG_DIR + "logcatoutput.log";
    File file = new File(logPath);
    // With no capture file, the unrenamed path is returned anyway.
    if (file.exists()) {
      // 1. 换了名字，避免每次重复收集log
      String baseName = LOG_DIR + "logoutput_" + buildLogName() + System.currentTimeMillis();
      logPath = baseName + ".log";
      file.renameTo(new File(logPath));
      // 2. 如果为空的问题，那么换成合并的那个文件
      File all_log_file = null;
      if (FileUtil.isEmptyFile(logPath)) {
        // This fallback uses a fixed /sdcard path rather than LOG_DIR, and its copy gets a
        // _zerosms suffix.
        all_log_file = new File("/sdcard/ZEROSMS/all.log");
        if (all_log_file.exists()) {
          logPath = baseName + "_zerosms.log";
          all_log_file.renameTo(new File(logPath));
        }
      }
    }
    return logPath;
  }

  /**
   * Joins model, release, country, protocol version, SIM type, build display and operator, then
   * lowercases and strips whitespace; e.g. model Nexus 5 gives nexus5, feature type 0 gives s0 and
   * 2 gives d2. The trailing underscore lets the timestamp follow directly.
   */
  public static String buildLogName() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(Build.MODEL);
    buffer.append("_").append(Build.VERSION.RELEASE);
    buffer.append("_").append(DeviceInfo.getNetworkCountryIso());
    buffer.append("_").append(ServerConfig.getProtocolVersionString());
    buffer.append("_").append(SimFeatureManager.getFeatureType() > 0 ? "d" : "s");
    buffer.append(SimFeatureManager.getFeatureType())
        .append("_")
        .append(Build.DISPLAY.trim())
        .append("_")
        .append(DeviceInfo.getNetworkOperatorName())
        .append("_");
    String ret = buffer.toString();
    ret = ret.toLowerCase(Locale.ENGLISH);
    ret = ret.replaceAll("\\s+", "");
    return ret;
  }

  /**
   * Takes the class lock that cancelCleanupTimer also takes; reentrancy lets it call that method
   * without blocking.
   */
  private static synchronized void stopLogcat() {
    debugging = false;
    if (logcatProcess != null) {
      logcatProcess.destroy();
      logcatProcess = null;
    }
    cancelCleanupTimer();
    Loger.setLogLevel(100);
    Loger.stopDebug();
  }

  private static void cancelCleanupTimer() {
    synchronized (LogcatManager.class) {
      if (cleanupTimer != null) {
        cleanupTimer.cancel();
        cleanupTimer = null;
      }
      cleanupTask = null;
    }
  }

}

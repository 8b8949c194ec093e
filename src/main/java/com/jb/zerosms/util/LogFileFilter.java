/*
 * Accepts .log names in a listing, except logcatoutput.log, the file LogcatManager's logcat
 * arguments write to.
 */
package com.jb.zerosms.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 过滤出收集的log文件,logcatoutput.log文件屏蔽掉
 */
final class LogFileFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    return name.endsWith(".log") && !name.equals("logcatoutput.log");
  }

}

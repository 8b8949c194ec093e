/*
 * Formats times as English-locale text, with formatCurrent first moving the current time from the
 * device's raw offset to GMT+8; a null or rejected pattern gives an empty string.
 */
package com.jb.zerosms.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class DateUtil {

  /**
   * @return 当前时间毫秒（换算到GMT+8）
   */
  public static long currentTimeAdjusted() {
    // 去掉本地时区偏移，改用GMT+8
    return System.currentTimeMillis() - TimeZone.getDefault().getRawOffset() + 8 * 3600 * 1000L;
  }

  /**
   * The formatter uses the default zone, which adds the local offset back, so the text shows GMT+8
   * clock time; e.g. at UTC+1 without daylight saving, 12:00 local prints as 19:00.
   */
  public static String formatCurrent(String format) {
    String temp = "";
    try {
      if (format == null) {
        temp = "";
      } else {
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.ENGLISH);
        temp = fmt.format(new Date(DateUtil.currentTimeAdjusted()));
      }
    } catch (Exception e) {
    }
    return temp;
  }

  /**
   * 时间格式化
   */
  public static String format(String format, long time) {
    String temp = "";
    try {
      if (format == null) {
        temp = "";
      } else {
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.ENGLISH);
        temp = fmt.format(new Date(time));
      }
    } catch (Exception e) {
    }
    return temp;
  }
}

/*
 * Gives fixed external-storage paths for the app plus helpers that test files and create named
 * subdirectories.
 */
package com.jb.zerosms.util;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;

/**
 * 文件工具类
 */
public class FileUtil {

  /**
   * Ends with a slash so names such as properties.cfg append directly.
   */
  public static final String ZEROSMS_DIR = Environment.getExternalStorageDirectory()
      + "/ZEROSMS/";

  public static final String PROPERTIES_FILE = ZEROSMS_DIR + "properties.cfg";

  /**
   * GOSHARE分享主题的目录
   */
  public static final String SHARE_DIR = Environment.getExternalStorageDirectory()
      + "/ZEROSMS/.goshare/";

  public static boolean exists(String filePath) {
    if (filePath == null) {
      return false;
    }
    File file = new File(filePath);
    return file.exists();
  }

  private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "gif", "png",
      "bmp" };

  /**
   * Reads one char: true at end of stream, and also when the file is missing or unreadable, since
   * any exception leaves empty at true.
   */
  public static boolean isEmptyFile(String file){
    boolean empty = true;
    try {   
      FileReader reader = new FileReader(file);   
      int    ch = reader.read();   
        if (ch == -1){   
          reader.close();   
        } else {   
        reader.close();   
        empty = false;
      }   
    }   catch (Exception e) {}
    return empty;   
  }
  
  /**
   * Builds <storage>/ZeroDialer/<subDir> and creates it if missing; mkdirs' result is not checked,
   * so the returned path may not exist.
   */
  public static String getZeroDialerDir(String subDir) {
    StringBuilder filePath = new StringBuilder();
    filePath.append(Environment.getExternalStorageDirectory()).append("/")
        .append("ZeroDialer").append("/").append(subDir);
    File file = new File(filePath.toString());
    if (!file.exists()) {
      file.mkdirs();
    }

    return filePath.toString();
  }

  /**
   * Same as getZeroDialerDir under a ZeroSMS folder, spelled differently from ZEROSMS_DIR; a null
   * subDir is appended as the text null.
   */
  public static String getZeroSmsDir(String subDir) {
    StringBuilder filePath = new StringBuilder();
    filePath.append(Environment.getExternalStorageDirectory()).append("/")
        .append("ZeroSMS").append("/").append(subDir);
    File file = new File(filePath.toString());
    if (!file.exists()) {
      file.mkdirs();
    }

    return filePath.toString();
  }
}

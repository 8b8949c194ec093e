/*
 * Names the app's root folder on external storage and creates directories on demand.
 */
package com.jb.zerosms.util;

import android.os.Environment;

import java.io.File;

public class DirectoryUtil {

  /**
   * No trailing slash, unlike FileUtil.ZEROSMS_DIR, so subpaths start with a slash.
   */
  public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/ZEROSMS";

  private static final String SUB_DIRS[] = { ROOT_DIR,
      ROOT_DIR + "/.temp"// 临时位置
      , ROOT_DIR + "/.goim" // GO微信
      , ROOT_DIR + "/.theme" // 主题
      , ROOT_DIR + "/bigface" // 大表情
      , ROOT_DIR + "/bigfacesmall" // 大表情缩略图
      , ROOT_DIR + "/cache/GoApps" // GoApps相关
      , ROOT_DIR + "/download/thumb" // 下载管理缩略图
      , ROOT_DIR + "/download/map" // 地图
      , ROOT_DIR + "/facebook" //face相关
      , ROOT_DIR + "/ShareTheme" //主题分享
      , ROOT_DIR + "/temp" //临时文件
      , ROOT_DIR + "/voicesms" //语音信箱
  };

  /**
   * Returns the directory, creating missing parents; a plain file already at that path is deleted
   * first. Null comes back when the delete or mkdirs fails or anything is thrown, including for a
   * null path, so callers must check.
   */
  public static File ensureDir(String path) {
    File dir = null;
    try {
      dir = new File(path);
      if (dir.isFile()) {//同名文件存在
        if (!dir.delete()) {//删除失败
          dir = null;
        }
      }
      if (dir != null && !dir.exists()) {//目录不存在
        if (!dir.mkdirs()) {//创建失败
          dir = null;
        }
      }
    } catch (Throwable e) {
      Loger.e("DirectoryUtil", "", e);
      dir = null;
    }

    return dir;
  }
}

/*
 * Process-wide debug flag; isDebug needs both this flag and Util.isApkInDebug, so enableDebug has
 * no effect while the latter returns false.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl;

import com.ixtavio.ad.overseas.base.cmn.logan.utils.Util;

/**
 * 控制是否在debug模式下打印logcat
 */
public class LogDebug {
  private static volatile boolean ENABLE_DEBUG = false;

  public static void enableDebug() {
    ENABLE_DEBUG = true;
  }

  public static void closeDebug() {
    ENABLE_DEBUG = false;
  }

  //是否在debug模式下，并且设置了enableDebug
  public static boolean isDebug() {
    return ENABLE_DEBUG && Util.isApkInDebug();
  }
}

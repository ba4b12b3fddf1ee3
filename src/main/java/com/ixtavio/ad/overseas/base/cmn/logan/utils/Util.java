/*
 * Caches three debug flags and formats log lines. Each setter reads its source once (the app's
 * debuggable flag, a loggable tag, or a per-package system property) and stores the result in a
 * volatile field. The is* getters only return those cached values, so every flag reads false until
 * its setter has run.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.heytap.mspsdk.util.SystemPropertyReflect;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogPrintMsg;

import java.util.Arrays;

/**
 * 日志模块工具类：debug 开关与日志内容格式化
 */
public class Util {
  private static final String HIDE_DEBUG_TAG = "cmn_logan";
  private static final String HIDE_DEBUG_PROP_PREFIX = "debug.cmn.logan.";

  private static volatile boolean sIsApkInDebug = false;
  private static volatile boolean sHideDebug = false;
  private static volatile boolean sHideDebugByPackageName = false;

  /**
   * 根据应用是否可调试（FLAG_DEBUGGABLE）设置debug状态
   */
  public static void setIsApkInDebug(Context context) {
    try {
      ApplicationInfo info = context.getApplicationInfo();
      // Any failure while reading, such as a null context, leaves the flag false instead of
      // throwing.
      sIsApkInDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (Throwable ignore) {
      sIsApkInDebug = false;
    }
  }

  public static boolean isApkInDebug() {
    return sIsApkInDebug;
  }

  public static void forceSetApkInDebug() {
    // Overrides the manifest check. A later setIsApkInDebug call can set the flag back to false.
    sIsApkInDebug = true;
  }

  /**
   * 隐藏开关：adb shell setprop log.tag.cmn_logan VERBOSE
   */
  public static void setHideDebug() {
    try {
      sHideDebug = Log.isLoggable(HIDE_DEBUG_TAG, Log.VERBOSE);
    } catch (Throwable ignore) {
      sHideDebug = false;
    }
  }

  /**
   * 按包名的隐藏开关：adb shell setprop debug.cmn.logan.&lt;包名&gt; true
   */
  public static void setHideDebugByPackageName(Context context) {
    try {
      if (context != null) {
        // Only the exact string "true" turns the switch on. With a null context the previous value
        // is kept.
        sHideDebugByPackageName = "true".equals(SystemPropertyReflect.get(HIDE_DEBUG_PROP_PREFIX + context.getPackageName(), ""));
      }
    } catch (Throwable ignore) {
      sHideDebugByPackageName = false;
    }
  }

  public static boolean isHideDebugOpen() {
    return sHideDebug;
  }

  public static boolean isHideDebugByPackageNameOpen() {
    return sHideDebugByPackageName;
  }

  /**
   * 拼接日志内容：[线程名:线程id] tag: 内容，有异常时附上堆栈
   */
  public static String getDetailMsg(LogPrintMsg msg) {
    StringBuilder sb = new StringBuilder();
    sb.append('[').append(msg.threadName).append(':').append(msg.threadId).append("] ")
        .append(msg.tag).append(": ");
    // Arrays go through deepToString so nested arrays print their contents. For example, thread
    // "main", id 1, tag "Ad" and {1, {2}} give "[main:1] Ad: [1, [2]]", followed by a stack trace
    // when tr is set.
    if (msg.printType == LogPrintMsg.PRINT_ARRAY && msg.msg instanceof Object[]) {
      sb.append(Arrays.deepToString((Object[]) msg.msg));
    } else {
      sb.append(msg.msg);
    }
    if (msg.tr != null) {
      sb.append('\n').append(Log.getStackTraceString(msg.tr));
    }
    return sb.toString();
  }
}

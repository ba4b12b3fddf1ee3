/*
 * Wraps LogTool behind static methods under the base tag "acs_st". initLog sets up console and
 * file logging, and enableDebugLog switches on debug output. The d/i/w/e overloads forward tag,
 * message and throwable unchanged.
 */
package com.ixtavio.acs.st.utils;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.logan.LogTool;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams;

public abstract class LogUtil {
    private static final String TAG = "LogUtil";
    private static final String LOG_TAG_STRING = "acs_st";
    private static volatile boolean PRINT_DEBUG_LOG = false;

    public static void initLog(Context context, boolean isDebug) {
        // isDebug picks level 3, otherwise level 2; no other level is produced here.
        int level = 2;
        if (isDebug) {
            level = 3;
        }
        // 初始化日志，控制台与文件使用相同的日志级别
        LogInitParams params = new LogInitParams.Builder().setBaseTag(LOG_TAG_STRING).setConsoleLogLevel(level).setFileLogLevel(level).setLogImplType(1).build(context);
        LogTool.init(params);
    }

    public static void enableDebugLog() {
        // The volatile flag lets repeat calls skip LogTool.enableDebug. Nothing shown resets it,
        // so debug output stays on once enabled.
        if (!PRINT_DEBUG_LOG) {
            PRINT_DEBUG_LOG = true;
            LogTool.enableDebug();
        }
    }

    /**
     * Reflects only enableDebugLog, not the isDebug value given to initLog.
     */
    public static boolean isAdLogOpen() {
        return PRINT_DEBUG_LOG;
    }

    public static void d(String tag, String msg) {
        LogTool.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LogTool.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        LogTool.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        LogTool.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        LogTool.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogTool.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        LogTool.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogTool.e(tag, msg, tr);
    }
}

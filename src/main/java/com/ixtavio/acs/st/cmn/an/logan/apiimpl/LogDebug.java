package com.ixtavio.acs.st.cmn.an.logan.apiimpl;

import com.ixtavio.acs.st.cmn.an.logan.utils.Util;

/**
 * Log debug 模式
 */
public class LogDebug {

    /**
     * 是否是Debug 模式
     * true: 会在logcat中输出对应的日志
     */
    private static volatile boolean ENABLE_DEBUG = false;

    /**
     * 启动Debug 模式
     */
    public static void enableDebug() {
        ENABLE_DEBUG = true;
    }

    /**
     * 关闭Debug 模式
     */
    public static void closeDebug() {
        ENABLE_DEBUG = false;
    }

    /**
     * 是否是Debug 模式
     *
     * @return true 是Debug 模式, false 不是Debug 模式
     */
    public static boolean isDebug() {
        return ENABLE_DEBUG && Util.isApkInDebug();
    }
}

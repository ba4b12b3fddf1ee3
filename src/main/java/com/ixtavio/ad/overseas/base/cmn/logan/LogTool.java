package com.ixtavio.ad.overseas.base.cmn.logan;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.logan.api.IUploaderListener;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams;
import com.ixtavio.ad.overseas.base.cmn.logan.api.UploadParams;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.BuriedPointSwitchUtils;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.ILog;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.LogDebug;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.LogImpl;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.TouristModeSwitchUtils;

/**
 * 说明：日志模块初始化工具类 <br>
 */
public final class LogTool {

    private static volatile ILog sILog;
    private static final byte[] LOCK = new byte[0];

    /**
     * 初始化日志模块，请务必在合适的时机调用init()
     * @param initParams 初始化参数
     * @throws NullPointerException 入参是个空指针
     */
    public static void init(LogInitParams initParams) throws NullPointerException {
        if (initParams == null) {
            throw new NullPointerException("initParams is null.");
        }
        if (sILog == null) {
            synchronized(LOCK) {
                if (sILog == null) {
                    ILog log = new LogImpl();
                    log.init(initParams);
                    sILog = log;
                }
            }
        }
    }


    /**
     * 输出调试日志
     */
    public static void enableDebug() {
        LogDebug.enableDebug();
    }

    /**
     * Send a VERBOSE log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    @Deprecated
    public static void v(final String tag, final String msg, Throwable tr) {
        if (sILog != null) {
            sILog.v(tag, msg, tr);
        }
    }

    /**
     * Send a VERBOSE log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @Deprecated
    public static void v(final String tag, final String msg) {
        if (sILog != null) {
            sILog.v(tag, msg);
        }
    }

    /**
     * Send an INFO log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void i(final String tag, final String msg, final Throwable tr) {
        if (sILog != null) {
            sILog.i(tag, msg, tr);
        }
    }

    /**
     * Send an INFO log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(final String tag, final String msg) {
        if (sILog != null) {
            sILog.i(tag, msg);
        }
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void d(final String tag, final String msg, final Throwable tr) {
        if (sILog != null) {
            sILog.d(tag, msg, tr);
        }
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(final String tag, final String msg) {
        if (sILog != null) {
            sILog.d(tag, msg);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(final String tag, final String msg) {
        if (sILog != null) {
            sILog.w(tag, msg);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void w(final String tag, final String msg, final Throwable tr) {
        if (sILog != null) {
            sILog.w(tag, msg, tr);
        }
    }

    /**
     * Send an ERROR log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(final String tag, final String msg) {
        if (sILog != null) {
            sILog.e(tag, msg);
        }
    }

    /**
     * Send a ERROR log message
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void e(final String tag, final String msg, final Throwable tr) {
        if (sILog != null) {
            sILog.e(tag, msg, tr);
        }
    }


    /**
     * Send a VERBOSE log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     * @param tr      An exception to log
     */
    @Deprecated
    public static void v(final String tag, final Object msgInfo, Throwable tr) {
        if (sILog != null) {
            sILog.v(tag, msgInfo, tr);
        }
    }

    /**
     * Send a VERBOSE log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     */
    @Deprecated
    public static void v(final String tag, final Object msgInfo) {
        if (sILog != null) {
            sILog.v(tag, msgInfo);
        }
    }

    /**
     * Send an INFO log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     * @param tr      An exception to log
     */
    public static void i(final String tag, final Object msgInfo, final Throwable tr) {
        if (sILog != null) {
            sILog.i(tag, msgInfo, tr);
        }
    }

    /**
     * Send an INFO log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     */
    public static void i(final String tag, final Object msgInfo) {
        if (sILog != null) {
            sILog.i(tag, msgInfo);
        }
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     * @param tr      An exception to log
     */
    public static void d(final String tag, final Object msgInfo, final Throwable tr) {
        if (sILog != null) {
            sILog.d(tag, msgInfo, tr);
        }
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     */
    public static void d(final String tag, final Object msgInfo) {
        if (sILog != null) {
            sILog.d(tag, msgInfo);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     */
    public static void w(final String tag, final Object msgInfo) {
        if (sILog != null) {
            sILog.w(tag, msgInfo);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     * @param tr      An exception to log
     */
    public static void w(final String tag, final Object msgInfo, final Throwable tr) {
        if (sILog != null) {
            sILog.w(tag, msgInfo, tr);
        }
    }

    /**
     * Send an ERROR log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     */
    public static void e(final String tag, final Object msgInfo) {
        if (sILog != null) {
            sILog.e(tag, msgInfo);
        }
    }

    /**
     * Send a ERROR log message
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param msgInfo The message you would like logged.
     * @param tr      An exception to log
     */
    public static void e(final String tag, final Object msgInfo, final Throwable tr) {
        if (sILog != null) {
            sILog.e(tag, msgInfo, tr);
        }
    }

    /**
     * Send a VERBOSE log message
     *
     * @param tag  Used to identify the source of a log message. It usually identifies
     *             the class or activity where the log call occurs.
     * @param args An array you would like logged.
     */
    @Deprecated
    public static void vArray(final String tag, final Object... args) {
        if (sILog != null) {
            sILog.vArray(tag, args);
        }
    }

    /**
     * Send an INFO log message
     *
     * @param tag  Used to identify the source of a log message. It usually identifies
     *             the class or activity where the log call occurs.
     * @param args An array you would like logged.
     */
    public static void iArray(final String tag, final Object... args) {
        if (sILog != null) {
            sILog.iArray(tag, args);
        }
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag  Used to identify the source of a log message. It usually identifies
     *             the class or activity where the log call occurs.
     * @param args An array you would like logged.
     */
    public static void dArray(final String tag, final Object... args) {
        if (sILog != null) {
            sILog.dArray(tag, args);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param tag  Used to identify the source of a log message. It usually identifies
     *             the class or activity where the log call occurs.
     * @param args An array you would like logged.
     */
    public static void wArray(final String tag, final Object... args) {
        if (sILog != null) {
            sILog.wArray(tag, args);
        }
    }

    /**
     * Send a ERROR log message
     *
     * @param tag  Used to identify the source of a log message. It usually identifies
     *             the class or activity where the log call occurs.
     * @param args An array you would like logged.
     */
    public static void eArray(final String tag, final Object... args) {
        if (sILog != null) {
            sILog.eArray(tag, args);
        }
    }

    /**
     * 尝试上传日志
     *
     * @param uploadParams   上传的条件
     * @param uploadListener 上传日志的回调监听
     */
    public static void tryUpload(final UploadParams uploadParams,
                                 final IUploaderListener uploadListener) {
        if (sILog != null) {
            sILog.tryUpload(uploadParams, uploadListener);
        }
    }

    /**
     * @param level 要设置的日志输出等级
     */
    public static void setConsoleLogLevel(int level) {
        if (sILog != null) {
            sILog.setConsoleLogLevel(level);
        }
    }

    /**
     * @param level 要设置的file日志输出等级
     */
    public static void setFileLogLevel(int level) {
        if (sILog != null) {
            sILog.setFileLogLevel(level);
        }
    }

    /**
     * 当应用退出或者想手动退出时，调用exit。
     */
    public static void exit() {
        if (sILog != null) {
            sILog.exit();
        }
    }

    /**
     * 设置网络是否可用
     */
    public static void setNetworkAvailable(boolean isAvailable) {
        if (sILog != null) {
            sILog.setNetworkAvailable(isAvailable);
        }
    }

    /**
     * 设置打点开关
     */
    @Deprecated
    public static void setLogBuriedPointSwitch(boolean switchMode) {
        BuriedPointSwitchUtils.setLogBuriedPointSwitch(switchMode);
    }

    /**
     * 获取打点开关
     */
    @Deprecated
    public static boolean getLogBuriedPointSwitch(Context context) {
        return BuriedPointSwitchUtils.getLogBuriedPointSwitch(context);
    }

    /**
     * 获取系统打点开关
     */
    @Deprecated
    public static boolean getSysLogBuriedPointSwitch(Context context) {
        return BuriedPointSwitchUtils.getSysLogBuriedPointSwitch(context);
    }

    /**
     * 设置游客模式状态
     */
    @Deprecated
    public static void setTouristModeSwitch(Context context, boolean isTouristMode) {
        TouristModeSwitchUtils.setTouristModeSwitch(context, isTouristMode);
    }

    /**
     * 获取游客模式状态
     */
    @Deprecated
    public static synchronized boolean getTouristModeSwitch(Context context) {
        return TouristModeSwitchUtils.getTouristModeSwitch(context);
    }
}

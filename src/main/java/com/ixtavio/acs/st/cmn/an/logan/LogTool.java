/*
 * Static front for a logging backend: init creates one LogImpl and stores it in sILog, and every
 * logging, upload, level and exit method forwards to it. Until init has succeeded, those
 * forwarders do nothing and raise no error, so earlier messages are dropped and upload callbacks
 * are never called. Creation uses double-checked locking on LOCK with a volatile field, so
 * concurrent init calls build at most one instance. Later init calls, even with other parameters,
 * are ignored. The debug, buried point and tourist mode methods call separate utilities directly
 * and do not need init.
 */
package com.ixtavio.acs.st.cmn.an.logan;

import android.content.Context;

import com.ixtavio.acs.st.cmn.an.logan.api.IUploaderListener;
import com.ixtavio.acs.st.cmn.an.logan.api.LogInitParams;
import com.ixtavio.acs.st.cmn.an.logan.api.UploadParams;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.BuriedPointSwitchUtils;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.ILog;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.LogDebug;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.LogImpl;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.TouristModeSwitchUtils;

public final class LogTool {

    /**
     * An empty array used only as the monitor for init.
     */
    private final static byte[] LOCK = new byte[0];
    /**
     * Volatile, so a thread that sees it non-null also sees the fully initialized LogImpl; it is
     * assigned only after log.init returns.
     */
    private static volatile ILog sILog = null;

    /**
     * Throws for null params before taking any lock. If LogImpl.init throws, sILog stays null and
     * a later call can retry.
     */
    public static void init(LogInitParams initParams) throws NullPointerException {
        if (null == initParams) {
            throw new NullPointerException("initParams is null.");
        }
        if (sILog == null) {
            synchronized (LOCK) {
                if (sILog == null) {
                    // Built in a local variable and published only after init, so other threads
                    // never reach a half-initialized instance through sILog.
                    ILog log = new LogImpl();
                    log.init(initParams);
                    sILog = log;
                }
            }
        }
    }

    /**
     * 开启DEBUG模式
     */
    public static void enableDebug() {
        // Works before init, since it does not touch sILog.
        LogDebug.enableDebug();
    }

    /**
     * 记录日志(级别:VERBOSE)
     * @param type    日志归类
     * @param content 日志内容
     * @param t    异常信息
     */
    @Deprecated
    public static void v(String type, String content, Throwable t) {
        if (null != sILog) {
            sILog.v(type, content, t);
        }
    }


    @Deprecated
    public static void v(String type, String content) {
        if (null != sILog) {
            sILog.v(type, content);
        }
    }

    /**
     * 记录日志(级别:INFO)
     * @param type    日志归类
     * @param content 日志内容
     * @param t    异常信息
     */
    public static void i(String type, String content, Throwable t) {
        if (null != sILog) {
            sILog.i(type, content, t);
        }
    }


    public static void i(String type, String content) {
        if (null != sILog) {
            sILog.i(type, content);
        }
    }

    public static void d(String type, String content, Throwable t) {
        if (null != sILog) {
            sILog.d(type, content, t);
        }
    }

    public static void d(String type, String content) {
        if (null != sILog) {
            sILog.d(type, content);
        }
    }

    public static void w(String type, String content) {
        if (null != sILog) {
            sILog.w(type, content);
        }
    }

    public static void w(String type, String content, Throwable t) {
        if (null != sILog) {
            sILog.w(type, content, t);
        }
    }

    public static void e(String type, String content) {
        if (null != sILog) {
            sILog.e(type, content);
        }
    }

    public static void e(String type, String content, Throwable t) {
        if (null != sILog) {
            sILog.e(type, content, t);
        }
    }

    @Deprecated
    public static void v(String type, Object content, Throwable t) {
        if (null != sILog) {
            sILog.v(type, content, t);
        }
    }


    @Deprecated
    public static void v(String type, Object content) {
        if (null != sILog) {
            sILog.v(type, content);
        }
    }

    /**
     * 记录日志(级别:INFO)
     * @param type    日志归类
     * @param content 日志内容
     * @param t    异常信息
     */
    public static void i(String type, Object content, Throwable t) {
        if (null != sILog) {
            sILog.i(type, content, t);
        }
    }


    public static void i(String type, Object content) {
        if (null != sILog) {
            sILog.i(type, content);
        }
    }


    public static void d(String type, Object content, Throwable t) {
        if (null != sILog) {
            sILog.d(type, content, t);
        }
    }


    public static void d(String type, Object content) {
        if (null != sILog) {
            sILog.d(type, content);
        }
    }


    public static void w(String type, Object content) {
        if (null != sILog) {
            sILog.w(type, content);
        }
    }


    public static void w(String type, Object content, Throwable t) {
        if (null != sILog) {
            sILog.w(type, content, t);
        }
    }


    public static void e(String type, Object content) {
        if (null != sILog) {
            sILog.e(type, content);
        }
    }


    public static void e(String type, Object content, Throwable t) {
        if (null != sILog) {
            sILog.e(type, content, t);
        }
    }

    @Deprecated
    public static void vArray(String type, Object... content) {
        if (null != sILog) {
            sILog.vArray(type, content);
        }
    }


    public static void iArray(String type, Object... content) {
        if (null != sILog) {
            sILog.iArray(type, content);
        }
    }


    public static void dArray(String type, Object... content) {
        if (null != sILog) {
            sILog.dArray(type, content);
        }
    }


    public static void wArray(String type, Object... content) {
        if (null != sILog) {
            sILog.wArray(type, content);
        }
    }


    public static void eArray(String type, Object... content) {
        if (null != sILog) {
            sILog.eArray(type, content);
        }
    }

    /**
     * 发起日志上传,并且在回调接口中告知上传结果
     */
    public static void tryUpload(UploadParams uploadParams, IUploaderListener callback) {
        // Before init this returns without invoking callback, so callback receives no result at
        // all.
        if (null != sILog) {
            sILog.tryUpload(uploadParams, callback);
        }
    }

    /**
     * 设置控制台的日志输出等级
     */
    public static void setConsoleLogLevel(int level) {
        // Before init the level is dropped rather than stored, so it must be set again after init.
        if (null != sILog) {
            sILog.setConsoleLogLevel(level);
        }
    }

    /**
     * 设置记入本地文件日志时,控制日志的输出等级
     */
    public static void setFileLogLevel(int level) {
        // As with the console level, a value set before init is lost.
        if (null != sILog) {
            sILog.setFileLogLevel(level);
        }
    }

    /**
     * 退出并回收资源
     */
    public static void exit() {
        // sILog is not cleared here, so a later init is a no-op and the forwarders keep calling
        // the exited instance.
        if (null != sILog) {
            sILog.exit();
        }
    }

    /**
     * 设置当前网络是否可用
     */
    public static void setNetworkAvailable(boolean isAvailable) {
        if (null != sILog) {
            sILog.setNetworkAvailable(isAvailable);
        }
    }

    /**
     * 设置埋点开关
     */
    @Deprecated
    public static void setLogBuriedPointSwitch(boolean isOpen) {
        // Does not depend on sILog, so it works before init.
        BuriedPointSwitchUtils.setLogBuriedPointSwitch(isOpen);
    }

    /**
     * 获得埋点开关值
     */
    @Deprecated
    public static boolean getLogBuriedPointSwitch(Context context) {
        return BuriedPointSwitchUtils.getLogBuriedPointSwitch(context);
    }

    /**
     * 获取系统日志埋点开关
     */
    @Deprecated
    public static boolean getSysLogBuriedPointSwitch(Context context) {
        return BuriedPointSwitchUtils.getSysLogBuriedPointSwitch(context);
    }

    /**
     * 设置游客模式开关
     */
    @Deprecated
    public static void setTouristModeSwitch(Context context, boolean isOpen) {
        TouristModeSwitchUtils.setTouristModeSwitch(context, isOpen);
    }

    /**
     * 获得游客模式的开关值
     */
    @Deprecated
    synchronized public static boolean getTouristModeSwitch(Context context) {
        // The only synchronized method; it locks the LogTool class rather than LOCK, so it does
        // not contend with init.
        return TouristModeSwitchUtils.getTouristModeSwitch(context);
    }
}

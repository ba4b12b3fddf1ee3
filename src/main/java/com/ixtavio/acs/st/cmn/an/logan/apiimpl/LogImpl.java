/*
 * Public logging front end that turns each call into a message for a LogHandler and returns
 * without doing the work itself. init stores the console and file levels, starts the handler and
 * queues INIT; every other method does nothing until that has succeeded, and again after exit has
 * run. Level methods and their Array forms all funnel into log, which filters by level, captures
 * the caller's thread and time, and queues a print message; flush, upload, level changes and exit
 * are queued as their own message types behind any earlier messages. Exceptions are caught inside
 * each of these methods, so callers do not receive them.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl;

import com.ixtavio.acs.st.cmn.an.logan.api.IUploaderListener;
import com.ixtavio.acs.st.cmn.an.logan.api.LogInitParams;
import com.ixtavio.acs.st.cmn.an.logan.api.LogLevel;
import com.ixtavio.acs.st.cmn.an.logan.api.UploadParams;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogExitMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogFlushMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogInitMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogPrintMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogSetConsoleLevelMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogSetFileLevelMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogUploadMsg;
import com.ixtavio.acs.st.cmn.an.logan.utils.Util;

/**
 * 日志的实现
 */
public class LogImpl implements ILog {

    private static final String TAG = "LogImpl";

    /**
     * 日志参数初始化标准,true 日志参数初始化成功, false 日志参数初始化失败
     */
    private volatile boolean mInited = false;
    /**
     * 日志的实现
     */
    private LogHandler mLogHandler;


    /**
     * 控制台日志等级
     */
    private volatile int mConsoleLogLevel;

    /**
     * 文件日志等级
     */
    private volatile int mFileLogLevel;

    /**
     * 初始化日志
     *
     * @param logInitParams 主日志初始化参数
     */
    @Override
    public void init(LogInitParams logInitParams) {
        try {
            // Levels are copied here so log can filter on the caller's thread; if logInitParams is
            // null this throws, the catch swallows it, and the logger stays uninitialised.
            mConsoleLogLevel = logInitParams.consoleLogLevel;
            mFileLogLevel = logInitParams.fileLogLevel;
            Util.setIsApkInDebug(logInitParams.context);
            // Each init call builds a new handler, with its own worker thread, and replaces the
            // previous reference.
            mLogHandler = new LogHandler();
            LogInitMsg logInitMsg = new LogInitMsg.Builder().
                    setLogInitParams(logInitParams).build();
            mLogHandler.sendMessage(logInitMsg, LogHandler.INIT_MSG_TYPE);
            // Set only after INIT is queued, so no print or control message can be queued ahead of
            // INIT on this handler.
            mInited = true;
        } catch (Exception e) {
        }

    }

    /**
     * 打印 VERBOSE 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    @Override
    public void v(String tag, String msg, Throwable tr) {
        // The String and Object forms use print type 1; the Array forms pass the whole varargs
        // array as the message with print type 2.
        log(LogLevel.VERBOSE, tag, msg, tr, 1);
    }

    /**
     * 打印 VERBOSE 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    @Override
    public void v(String tag, String msg) {
        log(LogLevel.VERBOSE, tag, msg, null, 1);
    }

    /**
     * 打印 INFO 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    @Override
    public void i(String tag, String msg, Throwable tr) {
        log(LogLevel.INFO, tag, msg, tr, 1);
    }

    /**
     * 打印 INFO 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    @Override
    public void i(String tag, String msg) {
        log(LogLevel.INFO, tag, msg, null, 1);
    }

    /**
     * 打印 DEBUG 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    @Override
    public void d(String tag, String msg, Throwable tr) {
        log(LogLevel.DEBUG, tag, msg, tr, 1);
    }

    /**
     * 打印 DEBUG 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    @Override
    public void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg, null, 1);
    }

    /**
     * 打印 WARN 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    @Override
    public void w(String tag, String msg, Throwable tr) {
        log(LogLevel.WARN, tag, msg, tr, 1);
    }

    /**
     * 打印 WARN 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    @Override
    public void w(String tag, String msg) {
        log(LogLevel.WARN, tag, msg, null, 1);
    }

    /**
     * 打印 ERROR 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    @Override
    public void e(String tag, String msg, Throwable tr) {
        log(LogLevel.ERROR, tag, msg, tr, 1);
    }

    /**
     * 打印 ERROR 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    @Override
    public void e(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg, null, 1);
    }

    @Override
    public void v(String tag, Object msg, Throwable tr) {
        log(LogLevel.VERBOSE, tag, msg, tr, 1);
    }

    @Override
    public void v(String tag, Object msg) {
        log(LogLevel.VERBOSE, tag, msg, null, 1);
    }

    @Override
    public void i(String tag, Object msg, Throwable tr) {
        log(LogLevel.INFO, tag, msg, tr, 1);
    }

    @Override
    public void i(String tag, Object msg) {
        log(LogLevel.INFO, tag, msg, null, 1);
    }

    @Override
    public void d(String tag, Object msg, Throwable tr) {
        log(LogLevel.DEBUG, tag, msg, tr, 1);
    }

    @Override
    public void d(String tag, Object msg) {
        log(LogLevel.DEBUG, tag, msg, null, 1);
    }

    @Override
    public void w(String tag, Object msg, Throwable tr) {
        log(LogLevel.WARN, tag, msg, tr, 1);
    }

    @Override
    public void w(String tag, Object msg) {
        log(LogLevel.WARN, tag, msg, null, 1);
    }

    @Override
    public void e(String tag, Object msg, Throwable tr) {
        log(LogLevel.ERROR, tag, msg, tr, 1);
    }

    @Override
    public void e(String tag, Object msg) {
        log(LogLevel.ERROR, tag, msg, null, 1);
    }

    @Override
    public void vArray(String tag, Object... msg) {
        log(LogLevel.VERBOSE, tag, msg, null, 2);
    }

    @Override
    public void iArray(String tag, Object... msg) {
        log(LogLevel.INFO, tag, msg, null, 2);
    }

    @Override
    public void dArray(String tag, Object... msg) {
        log(LogLevel.DEBUG, tag, msg, null, 2);
    }

    @Override
    public void wArray(String tag, Object... msg) {
        log(LogLevel.WARN, tag, msg, null, 2);
    }

    @Override
    public void eArray(String tag, Object... msg) {
        log(LogLevel.ERROR, tag, msg, null, 2);
    }

    /**
     * 写入到磁盘
     */
    @Override
    public void flush(boolean isSync) {
        // Before init or after exit the flush request is dropped silently.
        if (mInited) {
            try {
                LogFlushMsg logFlushMsg = new LogFlushMsg.Builder().setIsSync(isSync).build();
                mLogHandler.sendMessage(logFlushMsg, LogHandler.FLUSH_MSG_TYPE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 上传日志
     *
     * @param uploadParams
     * @param publicIUploaderListenerKey
     */

    @Override
    public void tryUpload(UploadParams uploadParams, IUploaderListener publicIUploaderListenerKey) {
        // The listener hears nothing when the logger is not initialised; it gets onUploaderFailed
        // here only if building or queuing the message throws, and any later result comes from the
        // implementation.
        if (mInited) {
            try {
                LogUploadMsg uploadMsg = new LogUploadMsg.Builder().setUploadParams(uploadParams).
                        setIUploaderListener(publicIUploaderListenerKey).build();
                mLogHandler.sendMessage(uploadMsg, LogHandler.UPLOAD_MSG_TYPE);
            } catch (Exception e) {
                if (publicIUploaderListenerKey != null) {
                    publicIUploaderListenerKey.onUploaderFailed("unkown error");
                }
            }
        }

    }

    @Override
    public void setConsoleLogLevel(int consoleLogLevel) {
        if (mInited) {
            try {
                // The local copy changes at once for filtering in log, while the implementation
                // receives the new level only when the worker reaches the message.
                mConsoleLogLevel = consoleLogLevel;
                LogSetConsoleLevelMsg setConsoleLevelMsg = new LogSetConsoleLevelMsg.Builder()
                        .setConsoleLogLevel(consoleLogLevel).build();
                mLogHandler.sendMessage(setConsoleLevelMsg, LogHandler.SET_CONSOLE_LEVEL_MSG_TYPE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setFileLogLevel(int fileLogLevel) {
        if (mInited) {
            try {
                // Same split as the console level: the local filter changes now, the
                // implementation later in queue order.
                mFileLogLevel = fileLogLevel;
                LogSetFileLevelMsg setFileLevelMsg = new LogSetFileLevelMsg.Builder().
                        setFileLogLevel(fileLogLevel).build();
                mLogHandler.sendMessage(setFileLevelMsg, LogHandler.SET_FILE_LEVEL_MSG_TYPE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void exit() {
        if (mInited) {
            // Cleared before queuing EXIT so log calls from now on return at once; messages queued
            // earlier still run before the exit.
            mInited = false;
            try {
                LogExitMsg logExitMsg = new LogExitMsg.Builder().build();
                mLogHandler.sendMessage(logExitMsg, LogHandler.EXIT_MSG_TYPE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setNetworkAvailable(boolean isAvailable) {
        if (mInited) {
            try {
                // The boolean is autoboxed to the Boolean that LogHandler casts back.
                mLogHandler.sendMessage(isAvailable, LogHandler.SET_NETWORK_AVAILABLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 对外统一入口,记录文件日志
     *
     * @param logLevel  日志等级
     * @param tag       日志tag
     * @param msg       日志内容
     * @param tr        异常堆栈
     * @param printType v,d,i,w,e 表示 1；Array 方式表示 2
     */
    private void log(int logLevel, String tag, Object msg, Throwable tr, int printType) {
        try {
            // 未初始化,直接不处理日志
            if (!mInited) {
                // Before init mLogHandler is null, so this check comes before any use of it.
                return;
            }

            // VERBOSE is dropped here for every caller, before the levels or debug switches are
            // consulted.
            if (logLevel == LogLevel.VERBOSE) {
                return;
            }

            // 未开启隐藏调试开关时按照如下过滤逻辑进行过滤
            if (!Util.isHideDebugOpen() && !Util.isHideDebugByPackageNameOpen()) {

                // 如果日志文件等级低于设置的,则不记录文件日志
                if (mFileLogLevel == LogLevel.NONE || logLevel < mFileLogLevel) {

                    // 如果不是debug版本 或debug后日志打印等级较低
                    if (!LogDebug.isDebug()
                            || mConsoleLogLevel == LogLevel.NONE || logLevel < mConsoleLogLevel) {
                        // Reached only when no hidden debug switch is open and the file level
                        // rejects the message; it is then dropped unless debug mode is on and the
                        // console level admits it. Example: file level INFO (3), console level
                        // DEBUG (2), a DEBUG (2) call: 2 < 3 fails the file test, 2 < 2 is false,
                        // so in debug mode it is queued, otherwise dropped. NONE (-1) needs its
                        // own test because no level is below -1.
                        return;
                    }
                }
            }

            if (tag == null) {
                // A null tag drops the message without any error.
                return;
            }

            if (msg == null) {
                // A null message becomes the text "null" and is forced to print type 1, so an
                // Array call with a null array is printed as plain text.
                printType = 1;
                msg = "null";
            }

            // Thread id, name and time are taken here on the caller's thread, because the message
            // is handled later on the worker thread, where these values would be the worker's own.
            LogPrintMsg printMsg = new LogPrintMsg.Builder().setLogLevel(logLevel).setMsg(msg)
                    .setTag(tag)
                    .setTr(tr).setThreadId(Thread.currentThread().getId())
                    .setThreadName(Thread.currentThread().getName())
                    .setPrintTime(System.currentTimeMillis()).setPrintType(printType).build();
            mLogHandler.sendMessage(printMsg, LogHandler.PRINT_MSG_TYPE);
        } catch (Exception e) {
        }
    }
}

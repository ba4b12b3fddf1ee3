/*
 * Dispatches logging commands to one internal log implementation. sendMessage wraps each message
 * and type in a Runnable and queues it on a LogHandlerTp pool, whose single worker calls
 * handleMessage, so commands reach mInterLog one at a time in the order sent. An INIT message must
 * come first: it creates the implementation, and until then every other type is dropped. Each case
 * catches Throwable, so a payload of the wrong class or a failing implementation call is discarded
 * without reaching the sender.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl;

import android.util.Log;

import com.ixtavio.acs.st.cmn.an.logan.apiimpl.inter.BasicLogImpl;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.inter.IInterLog;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogFlushMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogInitMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogPrintMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogSetConsoleLevelMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogSetFileLevelMsg;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogUploadMsg;

/**
 * 负责处理不同业务日志
 */
public class LogHandler {

    /**
     * 初始化的消息类型
     */
    public static final int INIT_MSG_TYPE = 1;

    /**
     * 打印日志的消息类型
     */
    public static final int PRINT_MSG_TYPE = 2;

    /**
     * logan 上传的消息类型
     */
    public static final int UPLOAD_MSG_TYPE = 3;

    /**
     * 写入到磁盘
     */
    public static final int FLUSH_MSG_TYPE = 4;


    /**
     * 退出日志模块
     */
    public static final int EXIT_MSG_TYPE = 5;

    /**
     * 修改控制台日志等级
     */
    public static final int SET_CONSOLE_LEVEL_MSG_TYPE = 6;

    /**
     * 修改文件日志等级
     */
    public static final int SET_FILE_LEVEL_MSG_TYPE = 7;

    /**
     * 设置网络可用状态
     */
    public static final int SET_NETWORK_AVAILABLE = 8;


    /**
     * 处理日志的接口
     */
    private IInterLog mInterLog;

    /**
     * Created in the constructor, so each LogHandler owns its own queue and worker thread.
     */
    private LogHandlerTp mLogHandlerTp;

    private static final String TAG = "LogHandler";

    public LogHandler() {
        mLogHandlerTp = new LogHandlerTp();
    }

    /**
     * 根据日志初始化参数创建日志的实现
     * 提供一次机会
     *
     * @param msg
     */
    private void createInterLogImpl(LogInitMsg msg) {
        // The BasicLogImpl is created only on the first INIT; later INIT messages reuse it and
        // just call init again with the new parameters. The message does not influence which
        // implementation is chosen.
        if (mInterLog == null) {
            mInterLog = new BasicLogImpl();
            if (LogDebug.isDebug()) {
                Log.d(TAG, "use BasicLogImpl");
            }
        }
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMessage(final Object msg, final int msgType) {
        // Returns once the task is queued; handleMessage runs later on the pool's worker thread.
        mLogHandlerTp.execute(new Runnable() {
            @Override
            public void run() {
                handleMessage(msg, msgType);
            }
        });

    }


    /**
     * 处理消息
     *
     * @param msg
     */
    public void handleMessage(Object msg, int msgType) {

        // A null payload is ignored for every type, including EXIT, which is why LogImpl sends an
        // empty LogExitMsg rather than null.
        if (msg == null) {
            return;
        }

        switch (msgType) {
            case INIT_MSG_TYPE:
                try {
                    LogInitMsg logInitMsg = (LogInitMsg) msg;
                    createInterLogImpl(logInitMsg);
                    // INIT is the only case that does not check mInterLog, because
                    // createInterLogImpl has just set it.
                    mInterLog.init(logInitMsg.logInitParams);
                } catch (Throwable e) {
                }
                break;
            case PRINT_MSG_TYPE:
                try {
                    if (mInterLog != null) {
                        LogPrintMsg printMsg = (LogPrintMsg) msg;
                        mInterLog.log(printMsg);
                    }
                } catch (Throwable e) {
                }
                break;
            case UPLOAD_MSG_TYPE:
                try {
                    if (mInterLog != null) {
                        LogUploadMsg logUploadMsg = (LogUploadMsg) msg;
                        mInterLog.tryUpload(logUploadMsg.uploadParams, logUploadMsg.listener);
                    }
                } catch (Throwable e) {
                }
                break;
            case FLUSH_MSG_TYPE:
                try {
                    if (mInterLog != null) {
                        LogFlushMsg flushMsg = (LogFlushMsg) msg;
                        mInterLog.flush(flushMsg.isSync);
                    }
                } catch (Throwable e) {
                }
                break;
            case EXIT_MSG_TYPE:
                try {
                    if (mInterLog != null) {
                        // mInterLog is kept after exit, so later messages still reach the same
                        // implementation.
                        mInterLog.exit();
                    }
                } catch (Throwable e) {
                }
                break;
            case SET_CONSOLE_LEVEL_MSG_TYPE:
                try {
                    if (mInterLog != null) {
                        LogSetConsoleLevelMsg msg1 = (LogSetConsoleLevelMsg) msg;
                        if (msg1 != null) {
                            mInterLog.setConsoleLogLevel(msg1.consoleLogLevel);
                        }
                    }
                } catch (Throwable e) {
                }
                break;
            case SET_FILE_LEVEL_MSG_TYPE:
                try {
                    if (mInterLog != null) {
                        LogSetFileLevelMsg msg1 = (LogSetFileLevelMsg) msg;
                        if (msg1 != null) {
                            mInterLog.setFileLogLevel(msg1.fileLogLevel);
                        }
                    }
                } catch (Throwable e) {
                }
                break;
            case SET_NETWORK_AVAILABLE:
                try {
                    if (mInterLog != null) {
                        // Expects the boxed Boolean that LogImpl.setNetworkAvailable sends; any
                        // other payload type throws ClassCastException, which the catch swallows.
                        boolean isAvaliable = (Boolean) msg;
                        mInterLog.setNetWorkAvailable(isAvaliable);
                    }
                } catch (Throwable e) {

                }
                break;
            // Unknown message types are ignored.
            default:
                break;
        }
    }
}

/*
 * Writes log messages to the Android console only, with no file output and no upload. init fixes
 * the minimum console level: VERBOSE when Util.isHideDebugOpen() or
 * Util.isHideDebugByPackageNameOpen() is true, otherwise the level from the init params. log then
 * checks LogDebug.isDebug() and that level, builds the text with Util.getDetailMsg and prints it
 * in pieces of at most 3072 chars. init has to run before log, because log reads baseTag from the
 * params that init stores.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.inter;

import android.util.Log;

import com.ixtavio.ad.overseas.base.cmn.logan.api.IUploaderListener;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogLevel;
import com.ixtavio.ad.overseas.base.cmn.logan.api.UploadParams;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.LogDebug;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogPrintMsg;
import com.ixtavio.ad.overseas.base.cmn.logan.utils.Util;

/**
 * 仅输出到控制台的日志实现
 * 1、不写入本地文件
 * 2、不支持上传log
 */
public class BasicLogImpl implements IInterLog {

    private LogInitParams mLogInitParams;

    /**
     * Minimum level a message must reach to be printed. NONE turns console output off, and this
     * default stays until init or setConsoleLogLevel sets another value.
     */
    private int mConsoleLogLevel = LogLevel.NONE;
    @Override
    public void init(LogInitParams params) {
        mLogInitParams = params;
        // Any Throwable from these checks is swallowed, including one from a null params. In that
        // case the level stays NONE and nothing is printed.
        try {
            //尝试打开logger的debug权限
            Util.setHideDebug();
            Util.setHideDebugByPackageName(params.context);
            // When either check passes, debug mode is switched on and the level drops to VERBOSE.
            // That lets messages of every level through, whatever the params ask for.
            if (Util.isHideDebugOpen() || Util.isHideDebugByPackageNameOpen()) {
                LogDebug.enableDebug();
                Util.forceSetApkInDebug();
                mConsoleLogLevel = LogLevel.VERBOSE;
            } else {
                mConsoleLogLevel = mLogInitParams.consoleLogLevel;
            }
        } catch (Throwable ignore) {}
    }

    @Override
    public void log(LogPrintMsg msg) {
        // Messages with no tag or no message object are dropped silently.
        if (msg == null || msg.msg == null || msg.tag == null) {
            return;
        }

        int logLevel = msg.logLevel;
        try {
            if (LogDebug.isDebug()) {
                //允许控制台输出并且日志等级大于当前等级
                if (mConsoleLogLevel != LogLevel.NONE && logLevel >= mConsoleLogLevel) {
                    String detailMsg = Util.getDetailMsg(msg);
                    //如果传入进来的字符串比较大，会做截断处理
                    if (detailMsg.length() <= 3072) {
                        logByLevel(logLevel, mLogInitParams.baseTag, detailMsg);
                    } else {
                        //循环截断打印，每段最多3072个char
                        int needSplitTime = detailMsg.length();
                        int startPos = 0, endPos;
                        while (needSplitTime > startPos) {
                            endPos = startPos + 3072;
                            if (needSplitTime <= endPos) {
                                endPos = needSplitTime;
                            }
                            String needSpiltStr = detailMsg.substring(startPos, endPos);
                            logByLevel(logLevel, mLogInitParams.baseTag, needSpiltStr);
                            startPos += 3072;
                        }

                    }
                }
            }
        } catch (Throwable e) {}

    }

    // 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private void logByLevel(int level, String tag, String msg) {
        // A level that matches none of these cases prints nothing.
        switch(level) {
            case LogLevel.DEBUG:
                Log.d(tag, msg);
                break;
            case LogLevel.VERBOSE:
                Log.v(tag, msg);
                break;
            case LogLevel.INFO:
                Log.i(tag, msg);
                break;
            case LogLevel.WARN:
                Log.w(tag, msg);
                break;
            case LogLevel.ERROR:
                Log.e(tag, msg);
                break;
            default:
                break;

        }
    }



    /**
     * flush and exit have nothing to do, because this implementation keeps no buffer or file.
     */
    @Override
    public void flush(boolean isSync) {}

    @Override
    public void exit() {}

    @Override
    public void tryUpload(UploadParams uploadParams, IUploaderListener listener) {
        // Upload is never possible here, so a non-null listener is told so at once and a null one
        // is skipped.
        if (listener != null) {
            listener.onDontNeedUpload("basicLog cannot support upload log!");
        }
    }

    @Override
    public void setConsoleLogLevel(int logLevel) {
        // The same checks as init override the requested level with VERBOSE.
        mConsoleLogLevel = Util.isHideDebugOpen() || Util.isHideDebugByPackageNameOpen() ? LogLevel.VERBOSE : logLevel;
    }

    @Override
    public void setFileLogLevel(int logLevel) {}

    @Override
    public void setNetWorkAvailable(boolean network) {}
}

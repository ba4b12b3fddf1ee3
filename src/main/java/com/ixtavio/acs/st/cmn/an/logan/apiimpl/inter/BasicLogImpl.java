/*
 * Prints log messages to the Android console only. init picks a console threshold, log filters and
 * splits messages, and logByLevel maps levels 1–5 onto android.util.Log. Upload requests get a
 * refusal through the listener, and the file, network, flush and exit calls do nothing here.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.inter;

import android.util.Log;

import com.ixtavio.acs.st.cmn.an.logan.api.IUploaderListener;
import com.ixtavio.acs.st.cmn.an.logan.api.LogInitParams;
import com.ixtavio.acs.st.cmn.an.logan.api.UploadParams;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.LogDebug;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogPrintMsg;
import com.ixtavio.acs.st.cmn.an.logan.utils.Util;

public class BasicLogImpl implements IInterLog {
    private LogInitParams mLogInitParams;
    /**
     * -1 turns console output off; it stays -1 before init, or if init throws before a level is
     * chosen.
     */
    private int mConsoleLogLevel = -1;

    @Override
    public void init(LogInitParams logInitParams) {
        mLogInitParams = logInitParams;
        try {
            Util.setHideDebug();
            Util.setHideDebugByPackageName(logInitParams.context);
            // When either hidden-debug check is on, debug mode is forced on and the threshold
            // drops to 1, so every level from verbose up prints, whatever the params ask for.
            if (Util.isHideDebugOpen() || Util.isHideDebugByPackageNameOpen()) {
                LogDebug.enableDebug();
                Util.forceSetApkInDebug();
                mConsoleLogLevel = 1;
            } else {
                mConsoleLogLevel = mLogInitParams.consoleLogLevel;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void setNetWorkAvailable(boolean isAvailable) {

    }

    @Override
    public void log(LogPrintMsg logPrintMsg) {
        // Output goes under baseTag rather than the message's own tag, but a null tag still drops
        // the message.
        if (logPrintMsg == null || logPrintMsg.msg == null || logPrintMsg.tag == null) {
            return;
        }

        int level = logPrintMsg.logLevel;
        try {
            // Printing needs debug mode, a threshold other than -1, and a level at or above it:
            // with threshold 3, only levels 3, 4 and 5 print.
            if (LogDebug.isDebug() && mConsoleLogLevel != -1 && level >= mConsoleLogLevel) {
                String msg = Util.getDetailMsg(logPrintMsg);
                final int maxSize = 3 * 1024;
                if (msg.length() <= maxSize) {
                    logByLevel(level,mLogInitParams.baseTag,msg);
                } else {
                    int length = msg.length();
                    // Pieces are at most 3072 chars, so a 7000-char message prints as 3072, 3072
                    // and 856.
                    for (int offset = 0; offset < length; offset += maxSize) {
                        String subString = msg.substring(offset, Math.min(length, offset + maxSize));
                        logByLevel(level,mLogInitParams.baseTag,subString);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    // 等级 1~5 依次对应 verbose、debug、info、warn、error
    private void logByLevel(int level,String tag,String msg) {
        // Levels outside 1–5 match no case and print nothing, even after passing the threshold.
        switch (level) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
        }
    }

    @Override
    public void tryUpload(UploadParams uploadParams, IUploaderListener listener) {
        if (listener != null) {
            listener.onDontNeedUpload("basicLog cannot support upload log!");
        }
    }

    @Override
    public void setFileLogLevel(int fileLogLevel) {

    }

    @Override
    public void setConsoleLogLevel(int consoleLogLevel) {
        // The hidden-debug override beats the caller's level here too, so the threshold stays 1
        // while it is on.
        if (Util.isHideDebugOpen() || Util.isHideDebugByPackageNameOpen()) {
            mConsoleLogLevel = 1;
        } else {
            mConsoleLogLevel = consoleLogLevel;
        }
    }

    @Override
    public void flush(boolean isSync) {

    }

    @Override
    public void exit() {

    }
}

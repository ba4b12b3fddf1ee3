/*
 * Contract for a logging backend: setup via init, printing, upload requests, separate file and
 * console thresholds, flushing and shutdown. BasicLogImpl implements it for console output only.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.inter;

import com.ixtavio.acs.st.cmn.an.logan.api.IUploaderListener;
import com.ixtavio.acs.st.cmn.an.logan.api.LogInitParams;
import com.ixtavio.acs.st.cmn.an.logan.api.UploadParams;
import com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg.LogPrintMsg;

public interface IInterLog {
    void init(LogInitParams logInitParams);

    void setNetWorkAvailable(boolean isAvailable);

    void log(LogPrintMsg logPrintMsg);

    void tryUpload(UploadParams uploadParams, IUploaderListener listener);

    void setFileLogLevel(int fileLogLevel);

    void setConsoleLogLevel(int consoleLogLevel);

    void flush(boolean sync);

    void exit();
}

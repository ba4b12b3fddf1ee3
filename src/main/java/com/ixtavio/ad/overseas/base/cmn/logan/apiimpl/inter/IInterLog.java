/*
 * Contract that a log backend implements: it is initialised with params, then receives print,
 * flush, exit, upload and level-change calls. In BasicLogImpl, the console-only backend, the file
 * level and network state are ignored.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.inter;

import com.ixtavio.ad.overseas.base.cmn.logan.api.IUploaderListener;
import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams;
import com.ixtavio.ad.overseas.base.cmn.logan.api.UploadParams;
import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg.LogPrintMsg;

public interface IInterLog {
    void init(LogInitParams params);

    void log(LogPrintMsg msg);

    void flush(boolean isSync);

    void exit();

    /**
     * 尝试上传日志
     *
     * @param uploadParams
     * @param listener
     */
    void tryUpload(UploadParams uploadParams, IUploaderListener listener);

    /**
     * 设置控制台输出等级
     *
     * @param logLevel
     */
    void setConsoleLogLevel(int logLevel);

    /**
     * 设置写入文件的等级
     *
     * @param logLevel
     */
    void setFileLogLevel(int logLevel);

    void setNetWorkAvailable(boolean network);
}

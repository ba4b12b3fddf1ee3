/*
 * Wraps an external logging library's Logger in a lazily created singleton, and gates every call
 * on whether that Logger class could be loaded when this class was initialised. init must run
 * first: it builds Settings with identifier providers backed by StdIDSDK and creates the Logger.
 * Until then hlog stays null, so the log, flush and upload methods do nothing. setEnableLog is a
 * second, separate gate: while it is false, all of them are skipped even after init. Upload
 * results only reach the platform log.
 */
package com.oplus.nearx.track.internal.log;

import android.content.Context;
import android.util.Log;

import com.heytap.log.Logger;
import com.heytap.log.Settings;
import com.heytap.log.uploader.ResponseWrapper;
import com.heytap.log.uploader.UploadManager;
import com.oplus.stdid.sdk.StdIDSDK;

/**
 * 描述: HLog的接入类
 *
 */
public class HLogManager {
    private Logger hlog = null;
    private static HLogManager hLogManager;
    private static final String TAG = "HLogManager";
    private Context mContext;
    private String customPackage;
    private final String LOG_BUSINESS = "obus";
    private final String LOG_REASON = "log_record";
    /**
     * Makes init run its body at most once; later calls are ignored, even with a different
     * context.
     */
    private boolean logHasInit = false;
    /**
     * Defaults to false, so nothing is written or uploaded until setEnableLog(true) is called.
     */
    private boolean mEnableLog = false;

    private HLogManager() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating one.
     */
    public static HLogManager getInstance() {
        if (hLogManager == null) {
            synchronized (HLogManager.class) {
                if (hLogManager == null) {
                    hLogManager = new HLogManager();
                }
            }
        }
        return hLogManager;
    }

    private static boolean isSupportHLog;

    static {
        // Resolving Logger throws when the library is absent at runtime. Catching Throwable also
        // covers the resulting NoClassDefFoundError, leaving the flag false so every method
        // becomes a no-op.
        try {
            Class.forName(Logger.class.getName());
            isSupportHLog = true;
        } catch (Throwable e) {
            isSupportHLog = false;
        }
    }

    public void init(Context context) {
        if (isSupportHLog && !logHasInit) {
            Log.e(TAG, "开始初始化HLOG");
            // Stored because the OpenId provider callbacks read mContext later, when the library
            // asks for IDs, not during init.
            mContext = context.getApplicationContext();
            // The IMEI provider always yields an empty string, and the GUID callback below always
            // yields null.
            Settings.IImeiProvider iImeiProvider = () -> "";
            Settings.IOpenIdProvider iOpenIdProvider = new Settings.IOpenIdProvider() {
                @Override
                public String getOuid() {
                    return StdIDSDK.getOUID(mContext);
                }

                @Override
                public String getDuid() {
                    return StdIDSDK.getDUID(mContext);
                }

                @Override
                public String getGuid() {
                    return null;
                }
            };
            // Console and file output both log at DEBUG and above, log files expire after 7 days,
            // and debug mode is on.
            Settings settings = new Settings.Builder(mContext, LOG_BUSINESS,
                    "YOUR_APP_ID", "YOUR_APP_SECRET", iImeiProvider, iOpenIdProvider)
                    .consoleLogLevel(Log.DEBUG)
                    .fileLogLevel(Log.DEBUG)
                    .fileExpireDays(7)
                    .setTracePkg("com.oplus.track.demo")
                    .setDebug(true)
                    .build(mContext);
            hlog = new Logger();
            hlog.init(settings);
            // Set only after Logger.init returns, so if it throws, a later init call tries again.
            logHasInit = true;
        }
    }

    /**
     * 上传日志
     */
    public void uploadLog() {
        Log.e(TAG, "isSupportHLog---->" + isSupportHLog);
        // Needs both library support and enabled logging; before that, it writes the support flag
        // and the logger to the platform log for diagnosis.
        if (isSupportHLog && mEnableLog) {
            Log.e(TAG, "hlog--->" + hlog);
            if (null != hlog) {
                hlog.reportUpload(1, LOG_REASON, new UploadManager.ReportUploaderListener() {
                    @Override
                    public void onReporterSuccess(ResponseWrapper wrapper) {
                        Log.e(TAG, "log upload success");
                    }

                    @Override
                    public void onReporterFailed(String message, UploadManager.ReportBody reportBody) {
                        Log.e(TAG, "log upload failed:" + message);
                    }
                });
            }
        }
    }

    /**
     * 设置是否开启log
     * @param enable Boolean
     */
    public void setEnableLog(boolean enable) {
        mEnableLog = enable;
    }

    /**
     * Each level method forwards through getSimpleLog and is silent when the library is
     * unsupported, logging is disabled, or init has not run.
     */
    public void logv(String tag, String msg) {
        if (isSupportHLog) {
            if (mEnableLog && null != hlog) {
                hlog.getSimpleLog().v(tag, msg);
            }
        }
    }

    public void logd(String tag, String msg) {
        if (isSupportHLog) {
            if (mEnableLog && null != hlog) {
                hlog.getSimpleLog().d(tag, msg);
            }
        }
    }

    public void logi(String tag, String msg) {
        if (isSupportHLog) {
            if (mEnableLog && null != hlog) {
                hlog.getSimpleLog().i(tag, msg);
            }
        }
    }

    public void logw(String tag, String msg) {
        if (isSupportHLog) {
            if (mEnableLog && null != hlog) {
                hlog.getSimpleLog().w(tag, msg);
            }
        }
    }

    public void loge(String tag, String msg) {
        if (isSupportHLog) {
            if (mEnableLog && null != hlog) {
                hlog.getSimpleLog().e(tag, msg);
            }
        }
    }

    /**
     * The sync flag is passed straight to Logger.flush.
     */
    public void flush(boolean sync) {
        if (isSupportHLog) {
            if (mEnableLog && null != hlog) {
                hlog.flush(sync);
            }
        }
    }

    /**
     * 上传日志
     */
    public void checkUploadLog() {
        // Does the same upload as uploadLog, with the same arguments and listener, but without the
        // diagnostic log lines.
        if (isSupportHLog) {
            if (mEnableLog && null != hlog) {
                hlog.reportUpload(1, LOG_REASON, new UploadManager.ReportUploaderListener() {
                    @Override
                    public void onReporterSuccess(ResponseWrapper wrapper) {
                        Log.e(TAG, "log upload success");
                    }

                    @Override
                    public void onReporterFailed(String message, UploadManager.ReportBody reportBody) {
                        Log.e(TAG, "log upload failed:" + message);
                    }
                });
            }
        }
    }

    /**
     * Reflects only the class-load check, not whether init has run.
     */
    public boolean isSupportHLog() {
        return isSupportHLog;
    }
}

/*
 * Policy for a ThreadPoolExecutor that refuses a task: the task is dropped without being run and
 * without an exception. A warning is written only while LogDebug.isDebug() is true.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.utils;

import android.util.Log;

import com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.LogDebug;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class LogRejectedExecutionHandler implements RejectedExecutionHandler {
    private static final String TAG = "LogRejectedHandler";

    public LogRejectedExecutionHandler() {}

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (LogDebug.isDebug()) {
            Log.w(TAG, "rejected log");
        }
    }
}

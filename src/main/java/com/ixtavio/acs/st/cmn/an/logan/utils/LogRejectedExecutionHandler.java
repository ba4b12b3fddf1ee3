/*
 * Handles tasks that a ThreadPoolExecutor refuses because it is full or shut down. The task is
 * dropped without running, and a warning is printed only in debug mode.
 */
package com.ixtavio.acs.st.cmn.an.logan.utils;

import android.util.Log;

import com.ixtavio.acs.st.cmn.an.logan.apiimpl.LogDebug;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 队列满拒绝策略
 */
public class LogRejectedExecutionHandler implements RejectedExecutionHandler {

    private static final String TAG = "LogRejectedHandler";

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (LogDebug.isDebug()) {
            Log.w(TAG, "rejected log");
        }
    }
}

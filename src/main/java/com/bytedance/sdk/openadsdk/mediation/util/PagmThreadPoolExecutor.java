/*
 * Thread pool whose execute never throws to the submitter. Any Throwable from normal submission,
 * such as a RejectedExecutionException from an aborting rejection handler, sends the task to a
 * fallback that runs it outside the pool.
 */
package com.bytedance.sdk.openadsdk.mediation.util;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.component.utils.ComponentLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PagmThreadPoolExecutor extends ThreadPoolExecutor {
    public PagmThreadPoolExecutor(final int corePoolSize,
                           final int maximumPoolSize,
                           final long keepAliveTime,
                           final TimeUnit unit,
                           final BlockingQueue<Runnable> workQueue,
                           final ThreadFactory threadFactory,
                           final RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        try {
            super.execute(command);
        } catch (Throwable t) {
            fallbackExecute(command, t);
        }
    }

    private void fallbackExecute(Runnable command, Throwable throwable) {
        try {
            // On the Android main thread the task is posted to ThreadHelper's log HandlerThread so
            // the UI thread is not blocked; on any other thread it runs inline, and the caller
            // waits for it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //如果是主线程则放到子线程中进行
                Handler handler = ThreadHelper.getLogHandler();
                if (handler != null) {
                    handler.post(command);
                }
            } else {
                //如果是子线程则在当前线程中进行
                command.run();
            }
        } catch (Throwable e) {
            // Throwables from the fallback, including those thrown by the task itself when it runs
            // inline, are logged here and never rethrown.
            ComponentLogger.log("PagmThreadPoolExecutor", "try exc failed", e);
        }
    }

}

/*
 * Creates threads that all share one name, normal priority and the ThreadCrashHandler singleton.
 * An uncaught exception in any of them therefore goes to whatever handler that singleton forwards
 * to.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.utils;

import java.util.concurrent.ThreadFactory;

public class ThreadFactoryImpl implements ThreadFactory {
    private String threadTag;


    public ThreadFactoryImpl(String threadTag) {
        this.threadTag = threadTag;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, threadTag);
        thread.setUncaughtExceptionHandler(ThreadCrashHandler.getInstance());
        thread.setPriority(java.lang.Thread.NORM_PRIORITY);
        return thread;
    }

}

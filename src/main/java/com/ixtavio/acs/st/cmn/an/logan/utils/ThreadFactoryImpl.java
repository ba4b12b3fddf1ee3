/*
 * Creates pool threads that all share one name, run at normal priority and report uncaught
 * exceptions to ThreadCrashHandler. The executor starts each thread.
 */
package com.ixtavio.acs.st.cmn.an.logan.utils;

import java.util.concurrent.ThreadFactory;

/**
 * 线程池-线程工厂实现
 */
public class ThreadFactoryImpl implements ThreadFactory {
    private String threadTag;

    public ThreadFactoryImpl(String threadTag) {
        this.threadTag = threadTag;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread mThread = new Thread(r, threadTag);
        mThread.setUncaughtExceptionHandler(ThreadCrashHandler.getInstance());
        mThread.setPriority(Thread.NORM_PRIORITY);
        return mThread;
    }
}

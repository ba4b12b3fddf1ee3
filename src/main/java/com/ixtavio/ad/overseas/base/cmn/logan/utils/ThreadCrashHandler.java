/*
 * A single shared uncaught-exception handler that forwards each crash to the handler last passed
 * to setHandler, and does nothing if none was set. ThreadFactoryImpl installs it on every thread
 * it creates.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.utils;

/**
 * 线程崩溃异常处理类
 */
public class ThreadCrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

    private static ThreadCrashHandler sInstance = new ThreadCrashHandler();

    private Thread.UncaughtExceptionHandler mHandler;

    private ThreadCrashHandler() {
    }

    public static ThreadCrashHandler getInstance() {
        return sInstance;
    }

    void setHandler(Thread.UncaughtExceptionHandler handler) {
            mHandler = handler;
    }


    /**
     * 捕获到异常信息时转交给已设置的处理器
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The handler is read once into a local, so a setHandler call between the null check and
        // the call cannot change which handler runs.
        Thread.UncaughtExceptionHandler handler = mHandler;
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }
    }
}

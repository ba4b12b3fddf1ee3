/*
 * Crash handler installed on the pool's threads; it passes each uncaught exception to the handler
 * set via setHandler. setHandler is package-private, so only classes in this package can set it.
 */
package com.ixtavio.acs.st.cmn.an.logan.utils;

/**
 * SDK 使用者设置-自定义的线程异常处理类
 */
public class ThreadCrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mHandler;
    /**
     * One shared instance, created when the class loads, is used by every thread ThreadFactoryImpl
     * creates.
     */
    private static ThreadCrashHandler sInstance = new ThreadCrashHandler();

    private ThreadCrashHandler() {
    }

    public static ThreadCrashHandler getInstance() {
        return sInstance;
    }

    void setHandler(Thread.UncaughtExceptionHandler handler) {
        mHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Reading the field once means a handler cleared between the null check and the call can't
        // cause a NullPointerException; with no handler set the exception goes nowhere.
        Thread.UncaughtExceptionHandler handler = mHandler;
        if (null != handler) {
            handler.uncaughtException(thread, ex);
        }
    }
}

/*
 * Provides one process-wide background thread with a Handler for posting immediate or delayed
 * work. The singleton is created on the first getInstance call through a holder class, whose
 * initialisation the JVM runs once. The constructor starts the thread before binding the Handler
 * to its Looper, because getLooper needs a started thread.
 */
package com.ixtavio.overseas.ad.cmn.base.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public final class HandlerThreadManager {
    private final Handler handler;
    private final HandlerThread thread = new HandlerThread("HandlerThreadManager");

    private HandlerThreadManager() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // Catching here keeps one failing message or runnable from ending the looper
                // thread; the error is only logged at debug level.
                try {
                    super.dispatchMessage(msg);
                } catch (Throwable e) {
                    AdLogUtils.d("HandlerThreadManager", e.toString());
                }
            }
        };
    }

    public static HandlerThreadManager getInstance() {
        return SingletonHolder.instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void postDelayRunnable(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }

    public void release() {
        thread.quit();
        handler.removeCallbacksAndMessages(null);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Passing null clears every pending callback and message on this handler.
     */
    public void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    private static final class SingletonHolder {
        private static final HandlerThreadManager instance = new HandlerThreadManager();
    }
}

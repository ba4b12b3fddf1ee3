/*
 * Thread factory that names each new thread from a fixed tag plus a shared counter, and gives
 * every thread the same fixed priority.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.impl;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DefaultFactory implements ThreadFactory {
    private String tag;
    private int priority;
    private AtomicInteger mCount;

    public DefaultFactory(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
        mCount = new AtomicInteger(0);
    }

    public Thread newThread(Runnable r) {
        // The counter starts at 0 and increments before use, so tag "io" yields io_1, then io_2.
        // The atomic increment keeps names unique under concurrent calls.
        Thread t = new Thread(r, tag+"_"+mCount.incrementAndGet());
        t.setPriority(priority);
        return t;
    }

}

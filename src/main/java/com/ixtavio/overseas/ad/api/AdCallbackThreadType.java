/*
 * Lists two callback-thread choices, each carrying a fixed integer code, 1 or 2, that getValue
 * returns.
 */
package com.ixtavio.overseas.ad.api;

public enum AdCallbackThreadType {

    /**
     * 主线程
     */
    THREAD_MAIN(1),
    /**
     * 当前线程
     */
    THREAD_CURRENT(2);

    private final int value;

    AdCallbackThreadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Names where an operation runs: on a worker THREAD or on MAIN.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.callback;

/**
 * 指定当前操作运行在那个线程
 *
 *
 */
public enum CallOn {
    THREAD, MAIN
}

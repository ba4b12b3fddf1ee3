/*
 * Error codes: negative long values for network failures, and string codes for strategy loading.
 */
package com.ixtavio.cmn.biz.ststrategy.utils;

/**
 * 错误码类
 */

public class ErrorContants {
    public static final long NET_ERROR = -1l;
    public static final long NET_NO_CALLBACK = -2l;

    public static final String LOAD_STRATEGY_ERROR = "601";
    public static final String CHANNEL_ST_STRATEGY = "6";
}

package com.ixtavio.acs.st.cmn.an.logan.api;

/**
 * 日志级别
 * -1.无 Log ; 1.VERBOSE ; 2.DEBUG ; 3.INFO ; 4.WARN ; 5.ERROR
 */
public class LogLevel {

    /**
     * 不打印任何日志信息
     */
    public static final byte NONE = -1;

    /**
     * VERBOSE
     */
    public static final byte VERBOSE = 1;

    /**
     * DEBUG
     */
    public static final byte DEBUG = 2;

    /**
     * INFO
     */
    public static final byte INFO = 3;

    /**
     * WARN
     */
    public static final byte WARN = 4;

    /**
     * ERROR
     */
    public static final byte ERROR = 5;

}

/*
 * Logging contract with verbose, debug, info, warn and error levels, each in a tag-and-message
 * form and a form that also takes a Throwable, plus enableDebug.
 */
package com.ixtavio.ad.overseas.base.delegate;

/**
 * 日志代理接口，CmnLogUtils 通过它输出日志
 */
public interface ILogDelegate {

    void enableDebug();

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void v(String tag, String msg, Throwable throwable);

    void d(String tag, String msg, Throwable throwable);

    void i(String tag, String msg, Throwable throwable);

    void w(String tag, String msg, Throwable throwable);

    void e(String tag, String msg, Throwable throwable);
}

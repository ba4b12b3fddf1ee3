/*
 * Lists the logging calls the network code makes through an outside delegate: debug and info take
 * a message with an optional throwable, while warn and error take a message or a throwable.
 */
package com.ixtavio.ad.net.api;

/**
 * 网络库的日志代理：由外部决定日志的级别与输出
 */
public interface INetLogDelegate {
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable throwable);

    void w(String tag, String msg);

    void w(String tag, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, Throwable throwable);
}

package com.ixtavio.acs.st.cmn.an.logan.apiimpl;

import com.ixtavio.acs.st.cmn.an.logan.api.IUploaderListener;
import com.ixtavio.acs.st.cmn.an.logan.api.LogInitParams;
import com.ixtavio.acs.st.cmn.an.logan.api.UploadParams;

/**
 * 日志接口
 *
 */
public interface ILog {

    /**
     * 日志初始化
     *
     * @param logInitParams 初始化参数
     */
    void init(LogInitParams logInitParams);

	
	/**
     * 退出日志模块
     */
    @Deprecated
    void exit();

    /**
     * 打印 VERBOSE 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void v(String tag, String msg, Throwable tr);


    /**
     * 打印 VERBOSE 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void v(String tag, String msg);

    /**
     * 打印 INFO 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void i(String tag, String msg, Throwable tr);

    /**
     * 打印 INFO 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void i(String tag, String msg);


    /**
     * 打印 DEBUG 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void d(String tag, String msg, Throwable tr);

    /**
     * 打印 DEBUG 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void d(String tag, String msg);

    /**
     * 打印 WARN 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void w(String tag, String msg, Throwable tr);

    /**
     * 打印 WARN 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void w(String tag, String msg);


    /**
     * 打印 ERROR 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void e(String tag, String msg, Throwable tr);


    /**
     * 打印 ERROR 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void e(String tag, String msg);


    /**
     * 打印 VERBOSE 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void v(String tag, Object msg, Throwable tr);


    /**
     * 打印 VERBOSE 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void v(String tag, Object msg);

    /**
     * 打印 INFO 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void i(String tag, Object msg, Throwable tr);

    /**
     * 打印 INFO 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void i(String tag, Object msg);


    /**
     * 打印 DEBUG 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void d(String tag, Object msg, Throwable tr);

    /**
     * 打印 DEBUG 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void d(String tag, Object msg);

    /**
     * 打印 WARN 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void w(String tag, Object msg, Throwable tr);

    /**
     * 打印 WARN 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void w(String tag, Object msg);


    /**
     * 打印 ERROR 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     * @param tr  异常堆栈
     */
    void e(String tag, Object msg, Throwable tr);


    /**
     * 打印 ERROR 级别的日志
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void e(String tag, Object msg);


    /**
     * 打印 VERBOSE 级别的日志
     * 注意:此方式打印日志会稍稍降低性能
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void vArray(String tag, Object... msg);

    /**
     * 打印 INFO 级别的日志
     * 注意:此方式打印日志会稍稍降低性能
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void iArray(String tag, Object... msg);


    /**
     * 打印 DEBUG 级别的日志
     * 注意:此方式打印日志会稍稍降低性能
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void dArray(String tag, Object... msg);

    /**
     * 打印 WARN 级别的日志
     * 注意:此方式打印日志会稍稍降低性能
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void wArray(String tag, Object... msg);


    /**
     * 打印 ERROR 级别的日志
     * 注意:此方式打印日志会稍稍降低性能
     *
     * @param tag 日志tag
     * @param msg 日志内容
     */
    void eArray(String tag, Object... msg);


    /**
     * 将日志立即写入到磁盘
     * 不建议使用指定为立即同步,除非真的必要,在调式阶段使用
     *
     * @param isSync 是否立即同步
     */
    void flush(boolean isSync);

    /**
     * 上传日志
     *
     * @param uploadParams     上传参数
     * @param publicIUploaderListenerKey 上传结果的监听回调
     */
    @Deprecated
    void tryUpload(final UploadParams uploadParams, final IUploaderListener publicIUploaderListenerKey);

    /**
     * 设置控制台打印日志等级
     *
     * @param consoleLogLevel 日志等级
     */
    void setConsoleLogLevel(int consoleLogLevel);

    /**
     * 设置输出到文件的日志等级
     *
     * @param fileLogLevel 日志等级
     */
    void setFileLogLevel(int fileLogLevel);

    /**
     * 设置网络是否可用
     * @param isAvailable
     */
    void setNetworkAvailable(boolean isAvailable);
}

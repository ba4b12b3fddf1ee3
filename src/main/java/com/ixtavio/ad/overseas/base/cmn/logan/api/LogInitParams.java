/*
 * Immutable settings for starting the logging module, assembled by Builder. Unset fields default
 * to an empty tag, LogImplType.BASIC_LOG, and LogLevel.NONE for both console and file output.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.api;

import android.content.Context;

/**
 * 日志模块初始化参数
 */
public class LogInitParams {
  /**
   * Holds the application context, or null when build got a null context, because only build
   * reaches the private constructor.
   */
  public final Context context;
  /**
   * 控制台输出时使用的tag
   */
  public final String baseTag;
  /**
   * 日志实现类型，见 LogImplType
   */
  public final int logImplType;
  /**
   * 控制台输出等级，见 LogLevel
   */
  public final int consoleLogLevel;
  /**
   * 文件输出等级，见 LogLevel
   */
  public final int fileLogLevel;

  private LogInitParams(Builder builder, Context context) {
    this.context = context;
    this.baseTag = builder.baseTag;
    this.logImplType = builder.logImplType;
    this.consoleLogLevel = builder.consoleLogLevel;
    this.fileLogLevel = builder.fileLogLevel;
  }

  public static class Builder {
    private String baseTag = "";
    private int logImplType = LogImplType.BASIC_LOG;
    private int consoleLogLevel = LogLevel.NONE;
    private int fileLogLevel = LogLevel.NONE;

    public Builder setBaseTag(String baseTag) {
      this.baseTag = baseTag;
      return this;
    }

    public Builder setLogImplType(int logImplType) {
      this.logImplType = logImplType;
      return this;
    }

    public Builder setConsoleLogLevel(int consoleLogLevel) {
      this.consoleLogLevel = consoleLogLevel;
      return this;
    }

    public Builder setFileLogLevel(int fileLogLevel) {
      this.fileLogLevel = fileLogLevel;
      return this;
    }

    public LogInitParams build(Context context) {
      // Stores the application context rather than the caller's, so an Activity passed in is not
      // kept by these params.
      return new LogInitParams(this, context != null ? context.getApplicationContext() : null);
    }
  }
}

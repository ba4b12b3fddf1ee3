package com.ixtavio.ad.overseas.base.cmn.logan.api;

/**
 * 日志打印等级
 */
public class LogLevel {
  /**
   * 不输出log
   */
  public static final byte NONE = -1;
  /**
   * verbose等级
   */
  public static final byte VERBOSE = 1;
  /**
   * debug等级
   */
  public static final byte DEBUG = 2;
  /**
   * info等级
   */
  public static final byte INFO = 3;
  /**
   * warn等级
   */
  public static final byte WARN = 4;
  /**
   * error等级
   */
  public static final byte ERROR = 5;
}

/*
 * Byte codes, 1 and 2, naming the kinds of log implementation.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.api;

/**
 * 初始化log类型
 */
public class LogImplType {
  /**
   * 原基础log
   */
  public static final byte BASIC_LOG = 1;

  public static final byte MDP_LOG = 2;
}

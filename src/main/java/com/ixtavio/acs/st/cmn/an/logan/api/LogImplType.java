package com.ixtavio.acs.st.cmn.an.logan.api;

/**
 * 日志实现的类型
 */
public class LogImplType {

    /**
     * 基于android.util.Log 的基础实现
     */
    public static final byte BASIC_LOG = 1;

    /**
     * 基于Logan日志的实现
     */
    public static final byte MDP_LOG = 2;

}

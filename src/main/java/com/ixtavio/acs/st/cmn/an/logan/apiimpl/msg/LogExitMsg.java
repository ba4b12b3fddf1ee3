/*
 * Marks an exit request; it carries no data and is created only through its Builder.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg;

/**
 * exit()触发消息封装
 */
public class LogExitMsg {

    private LogExitMsg(Builder builder) {
        //无参数
    }

    public static class Builder {
        public LogExitMsg build() {
            return new LogExitMsg(this);
        }

    }
}

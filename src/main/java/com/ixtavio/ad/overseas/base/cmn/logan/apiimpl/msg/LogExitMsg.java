/*
 * An empty message object made only through its Builder. It carries no data, so only its type can
 * tell a receiver anything.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg;

public class LogExitMsg {

    private LogExitMsg(Builder builder) {
    }

    public static class Builder {

        public Builder() {}

        public LogExitMsg build() {
            return new LogExitMsg(this);
        }

    }
}

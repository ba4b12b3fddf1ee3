/*
 * Immutable record of a flush request, carrying only whether it should run synchronously; isSync
 * is false unless the Builder sets it.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg;

/**
 * flush()触发消息封装
 */
public class LogFlushMsg {
    public final boolean isSync;

    private LogFlushMsg(Builder builder) {
        this.isSync = builder.isSync;
    }

    public static class Builder {
        private boolean isSync;

        public Builder setIsSync(boolean isSync) {
            this.isSync = isSync;
            return this;
        }

        public LogFlushMsg build() {
            return new LogFlushMsg(this);
        }
    }
}

/*
 * Immutable carrier of one flag, isSync, copied from its Builder at build time. The flag is false
 * unless setIsSync is called, and it matches the argument of IInterLog.flush.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg;

public class LogFlushMsg {
    public final boolean isSync;

    private LogFlushMsg(Builder builder) {
        isSync = builder.isSync;
    }

    public static class Builder {
        private boolean isSync;

        public Builder() {}

        public Builder setIsSync(boolean isSync) {
            this.isSync = isSync;
            return this;
        }

        public LogFlushMsg build() {
            return new LogFlushMsg(this);
        }

    }
}

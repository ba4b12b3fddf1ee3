/*
 * Immutable carrier of a file level value built through its Builder. The value is 0 when unset and
 * matches the argument of IInterLog.setFileLogLevel.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg;

public class LogSetFileLevelMsg {
    public final int fileLogLevel;

    private LogSetFileLevelMsg(Builder builder) {
        fileLogLevel = builder.fileLogLevel;
    }

    public static class Builder {
        private int fileLogLevel;

        public Builder() {}

        public Builder setFileLogLevel(int fileLogLevel) {
            this.fileLogLevel = fileLogLevel;
            return this;
        }

        public LogSetFileLevelMsg build() {
            return new LogSetFileLevelMsg(this);
        }

    }
}

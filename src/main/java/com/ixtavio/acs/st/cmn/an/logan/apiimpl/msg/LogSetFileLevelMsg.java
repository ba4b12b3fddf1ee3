/*
 * Immutable record of a file-level change, holding the level from its Builder. The level is 0 when
 * the Builder never sets one.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg;

/**
 * setFileLogLevel()触发消息封装
 */
public class LogSetFileLevelMsg {
    public final int fileLogLevel;

    private LogSetFileLevelMsg(Builder builder) {
        this.fileLogLevel = builder.fileLogLevel;
    }

    public static class Builder {
        private int fileLogLevel;

        public Builder setFileLogLevel(int fileLogLevel) {
            this.fileLogLevel = fileLogLevel;
            return this;
        }

        public LogSetFileLevelMsg build() {
            return new LogSetFileLevelMsg(this);
        }
    }
}

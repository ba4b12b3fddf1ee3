/*
 * Immutable record of a console-level change, holding the level passed to its Builder. The level
 * is 0 when the Builder never sets one.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg;

/**
 * setConsoleLogLevel()触发消息封装
 */
public class LogSetConsoleLevelMsg {
    public final int consoleLogLevel;

    private LogSetConsoleLevelMsg(Builder builder) {
        this.consoleLogLevel = builder.consoleLogLevel;
    }

    public static class Builder {
        private int consoleLogLevel;

        public Builder setConsoleLogLevel(int consoleLogLevel) {
            this.consoleLogLevel = consoleLogLevel;
            return this;
        }

        public LogSetConsoleLevelMsg build() {
            return new LogSetConsoleLevelMsg(this);
        }
    }
}

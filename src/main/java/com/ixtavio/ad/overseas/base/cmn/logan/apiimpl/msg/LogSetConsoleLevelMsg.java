/*
 * Immutable carrier of a console level value built through its Builder. The value defaults to 0
 * when unset and corresponds to the argument of IInterLog.setConsoleLogLevel.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg;

public class LogSetConsoleLevelMsg {
    public final int consoleLogLevel;

    private LogSetConsoleLevelMsg(Builder builder) {
        consoleLogLevel = builder.consoleLogLevel;
    }

    public static class Builder {
        private int consoleLogLevel;

        public Builder() {}

        public Builder setConsoleLogLevel(int consoleLogLevel) {
            this.consoleLogLevel = consoleLogLevel;
            return this;
        }

        public LogSetConsoleLevelMsg build() {
            return new LogSetConsoleLevelMsg(this);
        }

    }
}

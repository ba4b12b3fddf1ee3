/*
 * Immutable record of an init request that wraps the LogInitParams given to its Builder. The field
 * stays null if setLogInitParams is never called before build.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg;

import com.ixtavio.acs.st.cmn.an.logan.api.LogInitParams;

/**
 * init()触发消息封装
 */
public class LogInitMsg {
    public final LogInitParams logInitParams;

    private LogInitMsg(Builder builder) {
        this.logInitParams = builder.logInitParams;
    }

    public static class Builder {
        private LogInitParams logInitParams;
        public Builder setLogInitParams(LogInitParams logInitParams) {
            this.logInitParams = logInitParams;
            return this;
        }
        public LogInitMsg build() {
            return new LogInitMsg(this);
        }
    }
}

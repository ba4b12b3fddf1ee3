/*
 * Immutable wrapper for the LogInitParams of an init call, built through a Builder whose setter
 * returns the Builder for chaining.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg;

import com.ixtavio.ad.overseas.base.cmn.logan.api.LogInitParams;

public class LogInitMsg {
    public final LogInitParams logInitParams;

    private LogInitMsg(Builder builder) {
        // The params object is stored by reference, so later changes to it show through this
        // message. It is null if it was never set.
        logInitParams = builder.logInitParams;
    }

    public static class Builder {
        private LogInitParams logInitParams;


        public Builder() {}

        public Builder setLogInitParams(LogInitParams logInitParams) {
            this.logInitParams = logInitParams;
            return this;
        }

        public LogInitMsg build() {
            return new LogInitMsg(this);
        }

    }
}

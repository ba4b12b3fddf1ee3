/*
 * Stand-in for the maker's HTTP extension library (com.heytap.okhttp.extension.HeyConfig), which can't be had.
 * The real library adds HttpDNS and its own connection handling to OkHttp. Here the class can't be initialised:
 * its static initialiser throws, so the SDK's class check (TapHttpNetImpl: Class.forName) fails as it does when
 * the library is absent, and OvAdNetTool falls back to plain OkHttp. Only the members the SDK calls, with empty
 * bodies: none of them can run.
 */
package com.heytap.okhttp.extension;

import android.content.Context;
import android.net.SSLSessionCache;

import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

public class HeyConfig {
    static {
        if (true) {
            throw new UnsupportedOperationException("the maker's HTTP extension library is absent");
        }
    }

    HeyConfig() {
    }

    public static class Builder {
        public Builder allUseGlsbKey(boolean allUseGlsbKey) {
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            return this;
        }

        public Builder setEnv(ApiEnv env) {
            return this;
        }

        public Builder useHttpDns(HttpDnsConfig config) {
            return this;
        }

        public Builder defaultUserAgent(String userAgent) {
            return this;
        }

        public Builder setSSLSessionCache(SSLSessionCache cache) {
            return this;
        }

        public HeyConfig build(Context context) {
            return new HeyConfig();
        }
    }
}

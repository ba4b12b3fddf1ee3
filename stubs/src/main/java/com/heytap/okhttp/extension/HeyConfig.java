/*
 * Stand-in for the maker's HTTP extension library (com.heytap.okhttp.extension.HeyConfig), which can't be had.
 * The real library adds HttpDNS and its own connection handling to OkHttp. Here the class can't be initialised:
 * its static initialiser throws, so the SDK's class check (TapHttpNetImpl: Class.forName) fails as it does when
 * the library is absent, and OvAdNetTool falls back to plain OkHttp. Only the members the SDK calls.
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

    final boolean allUseGlsbKey;
    final LogLevel logLevel;
    final ApiEnv env;
    final HttpDnsConfig httpDnsConfig;
    final String defaultUserAgent;
    final SSLSessionCache sslSessionCache;
    final Context context;

    HeyConfig(Builder b, Context context) {
        this.allUseGlsbKey = b.allUseGlsbKey;
        this.logLevel = b.logLevel;
        this.env = b.env;
        this.httpDnsConfig = b.httpDnsConfig;
        this.defaultUserAgent = b.defaultUserAgent;
        this.sslSessionCache = b.sslSessionCache;
        this.context = context;
    }

    public static class Builder {
        private boolean allUseGlsbKey;
        private LogLevel logLevel = LogLevel.LEVEL_WARNING;
        private ApiEnv env = ApiEnv.RELEASE;
        private HttpDnsConfig httpDnsConfig;
        private String defaultUserAgent;
        private SSLSessionCache sslSessionCache;

        public Builder allUseGlsbKey(boolean allUseGlsbKey) {
            this.allUseGlsbKey = allUseGlsbKey;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setEnv(ApiEnv env) {
            this.env = env;
            return this;
        }

        public Builder useHttpDns(HttpDnsConfig config) {
            this.httpDnsConfig = config;
            return this;
        }

        public Builder defaultUserAgent(String userAgent) {
            this.defaultUserAgent = userAgent;
            return this;
        }

        public Builder setSSLSessionCache(SSLSessionCache cache) {
            this.sslSessionCache = cache;
            return this;
        }

        public HeyConfig build(Context context) {
            return new HeyConfig(this, context);
        }
    }
}

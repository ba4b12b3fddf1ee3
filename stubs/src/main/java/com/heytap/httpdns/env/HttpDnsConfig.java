/*
 * Stand-in for the maker's HTTP extension library (com.heytap.httpdns.env.HttpDnsConfig), which can't be had:
 * the HttpDNS settings handed to HeyConfig. Only the members the SDK calls.
 */
package com.heytap.httpdns.env;

public class HttpDnsConfig {
    public final boolean enable;
    public final String region;
    public final String appVersion;

    public HttpDnsConfig(boolean enable, String region, String appVersion) {
        this.enable = enable;
        this.region = region;
        this.appVersion = appVersion;
    }
}

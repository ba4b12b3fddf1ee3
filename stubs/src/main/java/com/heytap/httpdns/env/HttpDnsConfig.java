/*
 * Stand-in for the maker's HTTP extension library (com.heytap.httpdns.env.HttpDnsConfig), which can't be had:
 * the HttpDNS settings handed to HeyConfig, which never loads, so nothing reads them. Only the constructor the SDK
 * calls.
 */
package com.heytap.httpdns.env;

public class HttpDnsConfig {
    public HttpDnsConfig(boolean enable, String region, String appVersion) {
    }
}

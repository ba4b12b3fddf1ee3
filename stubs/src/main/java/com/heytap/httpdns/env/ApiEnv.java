/*
 * Stand-in for the maker's HTTP extension library (com.heytap.httpdns.env.ApiEnv), which can't be had:
 * the environment of the HttpDNS service. Only the member the SDK calls.
 */
package com.heytap.httpdns.env;

public enum ApiEnv {
    RELEASE
}

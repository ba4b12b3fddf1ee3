/*
 * Stand-in for the maker's HTTP extension library (the extension OkHttpClient.Builder.config(HeyConfig) of
 * com.heytap.okhttp.extension), which can't be had. With plain OkHttp it only applies the default User-Agent of
 * the config to requests that carry none.
 */
package com.heytap.okhttp.extension

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.config(config: HeyConfig): OkHttpClient.Builder = addInterceptor { chain ->
    val request = chain.request()
    val userAgent = config.defaultUserAgent
    if (request.header("User-Agent") == null && !userAgent.isNullOrEmpty()) {
        chain.proceed(request.newBuilder().header("User-Agent", userAgent).build())
    } else {
        chain.proceed(request)
    }
}

/*
 * Stand-in for the maker's HTTP extension library (the extension OkHttpClient.Builder.config(HeyConfig) of
 * com.heytap.okhttp.extension), which can't be had. HeyConfig never loads, so this is never reached; it returns
 * the builder as it is.
 */
package com.heytap.okhttp.extension

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.config(config: HeyConfig): OkHttpClient.Builder = this

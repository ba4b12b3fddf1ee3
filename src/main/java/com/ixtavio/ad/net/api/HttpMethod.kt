/*
 * Two methods are defined, and each carries its verb as the uppercase string sent on the wire.
 */
package com.ixtavio.ad.net.api

/**
 * 请求方法类型
 *
 */
enum class HttpMethod(val value: String) {
    METHOD_POST("POST"),
    METHOD_GET("GET")
}

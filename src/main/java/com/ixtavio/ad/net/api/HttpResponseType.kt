package com.ixtavio.ad.net.api

/**
 * 业务期望的网络响应类型
 */
enum class HttpResponseType(val value: String) {
    /**
     * 业务需要拿到BYTES类型的响应结果
     */
    TYPE_BYTES("BYTES"),

    /**
     * 业务需要拿到流，自行写数据
     */
    TYPE_STREAM("STREAM")
}

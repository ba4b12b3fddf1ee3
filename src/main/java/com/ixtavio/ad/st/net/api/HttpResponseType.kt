package com.ixtavio.ad.st.net.api

/**
 * http响应类型，当下载二进制数据，选择使用[TYPE_STREAM]，仅返回响应输入流供用户使用，其他场景使用[TYPE_BYTES]，返回byte数组
 */
enum class HttpResponseType constructor(val value: String) {
    /**
     * 其他类型，仅返回响应数据ByteArray
     */
    TYPE_BYTES("BYTES"),

    /**
     * 二进制下载类型
     */
    TYPE_STREAM("STREAM"),
}

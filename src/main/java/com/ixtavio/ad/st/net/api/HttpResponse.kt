/*
 * Holds the outcome of one HTTP request: status code, headers, body bytes or an input stream,
 * error text, content length and the underlying response object. A network implementation fills a
 * Builder step by step, and build() turns it into an immutable response. close() releases only
 * rawResponse, and it does not touch responseStream.
 */
package com.ixtavio.ad.st.net.api

import com.ixtavio.ad.st.net.impl.IOvAdNetImpl
import com.ixtavio.ad.st.net.impl.util.NetLogUtil
import java.io.Closeable
import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

/**
 * Because this is a data class, equals and hashCode compare responseBody by array reference, not
 * by its contents.
 */
data class HttpResponse private constructor(
    // http请求响应码
    val code: Int,

    // http请求
    val httpRequest: HttpRequest,

    // http响应类型
    val responseType: HttpResponseType,

    // 网络实现
    val netImpl: IOvAdNetImpl,

    // 响应流，在二进制下载时会使用
    val responseStream: InputStream?,

    // 响应数据
    val responseBody: ByteArray = ByteArray(0),

    // 响应header
    val headers: Map<String, List<String>>,

    // 错误时的错误信息
    val errorMessage: String?,

    // content-length
    val contentLength: Long?,

    // 原始async-response
    var rawResponse: Any?
) : Closeable {
    /**
     * Disconnects the connection if it is an HttpsURLConnection, then closes it if it is
     * Closeable. Any exception is logged, so close never throws.
     */
    override fun close() {
        runCatching {
            // Only HttpsURLConnection gets a disconnect. Any other object falls through to the
            // Closeable check.
            when (rawResponse) {
                is HttpsURLConnection -> {
                    (rawResponse as HttpsURLConnection).disconnect()
                }
            }
            if (rawResponse is Closeable) {
                (rawResponse as Closeable).close()
            }
        }.onFailure {
            NetLogUtil.w("HttpResponse", it)
        }
    }

    /**
     * Leaves out responseBody, responseStream and rawResponse, so large bodies never reach the
     * logs.
     */
    override fun toString(): String {
        return "HttpResponse(url=${httpRequest.url}, reqId=${httpRequest.requestId}, netImpl=$netImpl " +
            "code=$code, errorMessage=$errorMessage, headers=$headers, " +
            "responseType=$responseType , contentLength=${contentLength})"
    }


    /**
     * 构造Builder类
     */
    class Builder {

        /**
         * This must be set before build(), or the !! there throws NullPointerException.
         */
        private var httpRequest: HttpRequest? = null

        // 请求响应码
        private var code: Int = 0

        // 网络请求响应类型
        private var responseType: HttpResponseType = HttpResponseType.TYPE_BYTES

        // 响应流
        private var responseStream: InputStream? = null

        // 响应数据
        private var responseBody: ByteArray = ByteArray(0)

        // 响应header
        private var headers: Map<String, List<String>> = mutableMapOf()

        // 当出现失败后的错误信息
        private var errorMessage: String = ""

        // content-length
        private var contentLength: Long? = null

        // 原始async-response
        private var rawResponse: Any? = null

        /**
         * Like httpRequest, this is required by build().
         */
        private var netImpl: IOvAdNetImpl? = null

        fun httpRequest(httpRequest: HttpRequest) = apply {
            this.httpRequest = httpRequest
        }

        fun responseType(responseType: HttpResponseType) = apply {
            this.responseType = responseType
        }

        fun netImpl(impl: IOvAdNetImpl) = apply {
            this.netImpl = impl
        }

        fun rawResponse(rawResponse: Any?) = apply {
            this.rawResponse = rawResponse
        }

        fun responseStream(responseStream: InputStream?) = apply {
            this.responseStream = responseStream
        }

        /**
         * A null argument becomes an empty array, so a built response never has a null body.
         */
        fun responseBody(responseBody: ByteArray?) = apply {
            this.responseBody = responseBody ?: ByteArray(0)
        }

        fun headers(headers: Map<String, List<String>>) = apply {
            this.headers = headers
        }

        /**
         * This sets the status code field. It stays 0 if the method is never called.
         */
        fun errCode(code: Int) = apply {
            this.code = code
        }

        /**
         * A null argument becomes "", so a built response's errorMessage is never null, even
         * though the field is nullable.
         */
        fun errorMessage(errorMessage: String?) = apply {
            this.errorMessage = errorMessage ?: ""
        }

        /**
         * contentLength stays null unless this is called.
         */
        fun contentLength(contentLength: Long) = apply {
            this.contentLength = contentLength
        }

        /**
         * Headers default to an empty map, and the response type defaults to TYPE_BYTES.
         */
        fun build() = HttpResponse(
            code,
            httpRequest!!,
            responseType,
            netImpl!!,
            responseStream,
            responseBody,
            headers,
            errorMessage,
            contentLength,
            rawResponse
        )
    }

}

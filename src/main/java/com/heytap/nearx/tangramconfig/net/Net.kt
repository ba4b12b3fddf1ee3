/*
 * Models one HTTP request and its response, plus a client interface that sends a request
 * synchronously and turns exceptions into a response instead of throwing them. IRequest can only
 * be made through its Builder, which collects the URL, form parameters, headers and per-request
 * timeouts. ICloudHttpClient.DEFAULT derives a per-call OkHttp client from one lazily created
 * instance. It sends GET or POST depending on whether parameters exist, and copies the status,
 * message, headers and body bytes into an IResponse. Any Exception on that path becomes an
 * IResponse with code -1 that carries the exception.
 */
package com.heytap.nearx.tangramconfig.net

import com.heytap.nearx.tangramconfig.bean.gzip
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * 配置请求。有参数时以 POST 发送参数(form)，否则 GET
 */
class IRequest private constructor(
    val url: String,
    val params: Map<String, String>,
    val headers: Map<String, String>,
    val connectTimeout: Int,
    val readTimeout: Int,
    val writeTimeout: Int
) {
    class Builder {
        private var url = ""
        private val params = LinkedHashMap<String, String>()
        private val headers = LinkedHashMap<String, String>()
        /**
         * -1 means unset; build passes it through and DEFAULT only overrides a client timeout when
         * the value is above 0.
         */
        private var connectTimeout = -1
        private var readTimeout = -1
        private var writeTimeout = -1

        fun url(url: String) = apply { this.url = url }

        fun addParams(key: String, value: String) = apply { params[key] = value }

        fun addHeader(key: String, value: String) = apply { headers[key] = value }

        /** 超时(毫秒)，小于等于0时使用默认值 */
        fun setTimeOut(connect: Int, read: Int, write: Int) = apply {
            connectTimeout = connect
            readTimeout = read
            writeTimeout = write
        }

        /**
         * toMap copies both maps, so changes made to the builder after build do not reach the
         * built request.
         */
        fun build() = IRequest(url, params.toMap(), headers.toMap(), connectTimeout, readTimeout, writeTimeout)
    }
}

/**
 * 配置请求的响应。请求异常时 code 为 -1，[isException] 为 true
 */
class IResponse(
    val code: Int,
    val message: String?,
    val header: Map<String, String>,
    private val body: ByteArray?,
    private val exception: Throwable? = null
) {
    fun body(): ByteArray? = body

    /**
     * Any 2xx code counts as success; the code -1 from a failed call never does.
     */
    fun isSuccess(): Boolean = code in 200..299

    fun isException(): Boolean = exception != null
}

interface ICloudHttpClient {

    fun sendRequest(request: IRequest): IResponse

    companion object {
        /**
         * 基于 OkHttp 的默认实现。参数的值即请求体(如 "body=...&sdkVersion=..."); 请求头声明 gzip 时压缩请求体
         */
        val DEFAULT: ICloudHttpClient = object : ICloudHttpClient {
            // One base client is created on first use; each request derives from it with
            // newBuilder, so per-request timeouts never change the shared instance.
            private val client by lazy { OkHttpClient() }

            override fun sendRequest(request: IRequest): IResponse {
                return try {
                    val httpClient = client.newBuilder().apply {
                        if (request.connectTimeout > 0) connectTimeout(request.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
                        if (request.readTimeout > 0) readTimeout(request.readTimeout.toLong(), TimeUnit.MILLISECONDS)
                        if (request.writeTimeout > 0) writeTimeout(request.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
                    }.build()
                    val builder = Request.Builder().url(request.url)
                    request.headers.forEach { (k, v) -> builder.header(k, v) }
                    // Parameters decide the method: an empty map leaves the builder on GET, a
                    // non-empty one switches it to POST.
                    if (request.params.isNotEmpty()) {
                        // Only the values are joined and the keys are ignored, e.g. {"a" to
                        // "body=x", "b" to "sdkVersion=3"} gives "body=x&sdkVersion=3", in
                        // insertion order because the builder used a LinkedHashMap.
                        var bytes = request.params.values.joinToString("&").toByteArray(Charsets.UTF_8)
                        // The header value is compared case-insensitively, but the key lookup is
                        // exact; a missing header makes equals return false, so the bytes stay
                        // uncompressed.
                        if (request.headers["Content-Encoding"].equals("gzip", true)) {
                            bytes = bytes.gzip()
                        }
                        // Without a Content-Type header, or with one that cannot be parsed, the
                        // body is sent with no media type.
                        builder.post(bytes.toRequestBody(request.headers["Content-Type"]?.toMediaTypeOrNull()))
                    }
                    // The body bytes are read inside use, before the response is closed.
                    httpClient.newCall(builder.build()).execute().use { response ->
                        IResponse(
                            response.code,
                            response.message,
                            response.headers.toMap(),
                            response.body?.bytes()
                        )
                    }
                } catch (e: Exception) {
                    // The message becomes the exception's toString and the headers are empty, so
                    // callers should check isException before reading the other fields.
                    IResponse(-1, e.toString(), emptyMap(), null, e)
                }
            }
        }
    }
}

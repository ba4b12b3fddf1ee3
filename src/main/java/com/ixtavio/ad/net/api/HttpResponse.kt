/*
 * Holds the outcome of one network request as a value that is built through the nested Builder.
 * Callers set the request, the network library used, the status code, the body or stream, the
 * headers and the library's own response object, then call build. The type works with bytes or
 * with a stream, as set by responseType. close releases only the object stored in rawResponse.
 */
package com.ixtavio.ad.net.api

import com.ixtavio.ad.net.impl.HttpImpl
import com.ixtavio.ad.net.impl.util.NetLogUtils
import java.io.Closeable
import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

/**
 * 网络请求的响应体
 *
 * @property code http状态码
 * @property httpRequest 原网络请求
 * @property responseType 业务响应类型
 * @property netImpl 使用哪个网络库
 * @property responseStream 响应流
 * @property responseBody 响应内容
 * @property errorMessage 出错时的错误信息
 * @property headers 服务器返回的header
 * @property contentLength 获取下载内容的总长度
 * @property rawResponse 原始的各网络库的response
 */
data class HttpResponse private constructor(
    val code: Int,
    val httpRequest: HttpRequest,
    val responseType: HttpResponseType,
    val netImpl: HttpImpl,
    val responseStream: InputStream?,
    val responseBody: ByteArray = byteArrayOf(),
    val headers: Map<String, List<String>>,
    val errorMessage: String?,
    val contentLength: Long?,
    var rawResponse: Any?
) : Closeable {

    /**
     * Unset fields keep these defaults: code 0, TYPE_BYTES, an empty body, an empty header map, an
     * empty error message and a null contentLength.
     */
    class Builder {
        private var code: Int = 0
        private var httpRequest: HttpRequest? = null
        private var netImpl: HttpImpl? = null
        private var responseStream: InputStream? = null
        private var responseType: HttpResponseType = HttpResponseType.TYPE_BYTES
        private var responseBody: ByteArray = byteArrayOf()
        private var headers: Map<String, List<String>> = mutableMapOf()
        private var errorMessage: String? = ""
        private var contentLength: Long? = null
        private var rawResponse: Any? = null

        /**
         * This sets the HTTP status code field. It is not a separate error code.
         */
        fun errCode(code: Int): Builder {
            this.code = code
            return this
        }

        fun httpRequest(httpRequest: HttpRequest): Builder {
            this.httpRequest = httpRequest
            return this
        }

        fun netImpl(impl: HttpImpl): Builder {
            this.netImpl = impl
            return this
        }

        fun responseStream(responseStream: InputStream?): Builder {
            this.responseStream = responseStream
            return this
        }

        fun responseType(responseType: HttpResponseType): Builder {
            this.responseType = responseType
            return this
        }

        /**
         * A null body is stored as an empty array, so responseBody is never null after build.
         */
        fun responseBody(responseBody: ByteArray?): Builder {
            this.responseBody = responseBody ?: byteArrayOf()
            return this
        }

        fun headers(headers: Map<String, List<String>>): Builder {
            this.headers = headers
            return this
        }

        /**
         * A null message is stored as an empty string. Because of this, errorMessage from a
         * Builder is never null.
         */
        fun errorMessage(errorMessage: String?): Builder {
            this.errorMessage = errorMessage ?: ""
            return this
        }

        /**
         * contentLength stays null unless this is called, since the setter takes only a non-null
         * Long.
         */
        fun contentLength(contentLength: Long): Builder {
            this.contentLength = contentLength
            return this
        }

        fun rawResponse(rawResponse: Any?): Builder {
            this.rawResponse = rawResponse
            return this
        }

        /**
         * The !! checks throw NullPointerException when httpRequest or netImpl was never set, so
         * both setters must be called before build.
         */
        fun build(): HttpResponse {
            return HttpResponse(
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

    /**
     * An HttpsURLConnection in rawResponse is disconnected, and a Closeable one is then closed as
     * well. Any Throwable is logged as a warning and not rethrown, so close never throws.
     */
    override fun close() {
        try {
            // The copy into a local val lets the is-checks smart-cast, which Kotlin does not allow
            // on the mutable rawResponse property.
            val cloneRawResponse = rawResponse
            if (cloneRawResponse is HttpsURLConnection) {
                cloneRawResponse.disconnect()
            }
            if (cloneRawResponse is Closeable) {
                cloneRawResponse.close()
            }
        } catch (e: Throwable) {
            NetLogUtils.warn(TAG, e)
        }
    }

    /**
     * The output leaves out responseBody, responseStream and rawResponse. It takes the url and
     * requestId from the original request.
     */
    override fun toString(): String {
        return "HttpResponse(url=${httpRequest.url}, reqId=${httpRequest.requestId}, " +
                "netImpl=$netImpl code=$code, errorMessage=$errorMessage, headers=$headers, " +
                "responseType=$responseType , contentLength=$contentLength)"
    }

    companion object {
        private const val TAG = "HttpResponse"
    }
}

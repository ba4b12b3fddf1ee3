/*
 * Implements the network base class with HttpURLConnection and passes requests through unchanged.
 * doExecute opens the connection, stores it in the call map under the request id, applies method,
 * timeouts and headers, and writes the body for POST. convertResponse reads the status and error
 * text, then either the full body or a live stream, into an HttpResponse. Byte responses
 * disconnect after reading, while stream responses leave the connection open and attach it as the
 * raw response. cancelCall disconnects a stored connection.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.impl.util.NetLogUtils
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

internal class DefaultHttpImpl : BaseHttpImpl<HttpRequest, HttpURLConnection, HttpURLConnection>() {
    private var logTag = "OVERSEAS_AD:NET:DefaultHttpImpl"
    override fun toRealRequest(httpRequest: HttpRequest): HttpRequest {
        //DefaultHttpImpl无需将请求对象转换为其他实现可用的请求对象
        return httpRequest
    }

    @Throws(IOException::class)
    override fun doExecute(
        context: Context,
        httpRequest: HttpRequest,
        realReq: HttpRequest
    ): HttpURLConnection {
        // openConnection does not connect yet, so the method, timeouts and headers set below still
        // take effect.
        val url: URL = URL(realReq.url)
        //打开连接
        val httpURLConnection = url.openConnection() as HttpURLConnection
        //设置取消Call的映射
        getCallMap()[realReq.requestId] = httpURLConnection
        //设置请求方式
        val method = realReq.method
        httpURLConnection.requestMethod = method.value

        //设置读取和连接超时时长
        val connectTimeout = realReq.connectTimeout
        // A null per-request timeout falls back to the values in net, converted to int
        // milliseconds.
        val singleConnectTimeout = connectTimeout ?: net.connectTimeout.toInt()
        val readTimeout = realReq.readTimeout
        val singleReadTimeout = readTimeout ?: net.readTimeout.toInt()
        httpURLConnection.connectTimeout = singleConnectTimeout
        httpURLConnection.readTimeout = singleReadTimeout
        //设置请求头
        val prepareRequestArray = realReq.headers
        for ((key, value) in prepareRequestArray) {
            // setRequestProperty replaces any earlier value for the same header name.
            httpURLConnection.setRequestProperty(key, value)
        }
        // The check is by identity; for any other method the request body is not sent.
        if (method === HttpMethod.METHOD_POST) { //post请求需要使用输出流完成传参操作
            httpURLConnection.doOutput = true //设置输出
            // Closing the stream after writing finishes the request body; the request itself
            // completes when responseCode is read.
            httpURLConnection.outputStream.use { outputStream ->
                outputStream.write(realReq.body)
            }
        }
        return httpURLConnection
    }

    /**
     * Disconnect errors are only logged, so cancelling never throws to the caller.
     */
    override fun cancelCall(call: HttpURLConnection) {
        try {
            call.disconnect()
        } catch (e: Exception) {
            NetLogUtils.warn(getTag(), e)
        }
    }

    override fun getTag(): String {
        return logTag
    }

    @Throws(IOException::class)
    override fun convertResponse(
        httpRequest: HttpRequest,
        httpURLConnection: HttpURLConnection
    ): HttpResponse {
        // Reading the status code performs the exchange, and any IOException from it reaches the
        // caller.
        val errCode = httpURLConnection.responseCode
        //读取错误信息
        var responseBody = ByteArray(0)
        var errMsg = ""
        // errorStream is non-null only for error statuses; its bytes become the error message as
        // UTF-8.
        httpURLConnection.errorStream?.use { inputStream ->
            errMsg = String(inputStream.readBytes(), Charsets.UTF_8)
        }
        // -1 when the server sent no length.
        val contentLength = httpURLConnection.contentLengthLong
        val responseType = httpRequest.responseType
        val builder = HttpResponse.Builder()
            .httpRequest(httpRequest)
            .responseType(responseType)
            .netImpl(this)
            .errCode(errCode)
            .headers(httpURLConnection.headerFields)
            .headers(httpURLConnection.headerFields)
            .contentLength(contentLength)
            .errorMessage(errMsg)
        var inputStream: InputStream? = null
        // Byte responses are read fully and the connection is then always disconnected; other
        // types hand the stream to the caller along with the connection, which stays open.
        if (responseType === HttpResponseType.TYPE_BYTES) {
            httpURLConnection.useConnection {
                // Only 200 reads a body; other success codes such as 204 leave the body as an
                // empty array.
                if (errCode == HttpURLConnection.HTTP_OK) {
                    responseBody = httpURLConnection.inputStream.use { stream ->
                        stream.readBytes()
                    }
                }
            }
        } else {
            // For non-200 codes the stream stays null, so callers must handle a missing stream.
            if (errCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.inputStream
            }
            builder.rawResponse(httpURLConnection)
        }
        // Byte responses carry a null stream, and stream responses carry an empty body array.
        return builder.responseBody(responseBody)
            .responseStream(inputStream)
            .build()
    }

    /**
     * disconnect runs in finally, so the connection is released even when reading throws.
     */
    private fun <T> HttpURLConnection.useConnection(block: (HttpURLConnection) -> T): T {
        try {
            return block(this)
        } finally {
            disconnect()
        }
    }
}

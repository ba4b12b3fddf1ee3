/*
 * Sends requests with the platform HttpURLConnection; this is the backend used when neither of the
 * other libraries can be created. The request type is HttpRequest itself, so convertRequest passes
 * the request through unchanged. One connection object serves as both the raw response and the
 * cancel handle. execSyncImpl opens and configures the connection and writes any POST body, and
 * convertResponse then reads the status, the error body and either the full body or a live stream.
 */
package com.ixtavio.ad.st.net.impl

import android.content.Context
import com.ixtavio.ad.st.net.api.HttpMethod
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.api.HttpResponse
import com.ixtavio.ad.st.net.api.HttpResponseType
import com.ixtavio.ad.st.net.impl.util.NetLogUtil
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 默认的网络请求实现
 * 使用 HttpURLConnection 来发送请求
 */
class DefaultHttpImpl : BaseHttpImpl<HttpRequest, HttpURLConnection, HttpURLConnection>() {
    override var tag: String = "OVERSEAS:NET:DefaultHttpImpl"

    /**
     * 使用当前连接执行[block]，执行完毕后自动调用[HttpURLConnection.disconnect]
     */
    private fun <T> HttpURLConnection.use(block: (HttpURLConnection) -> T): T {
        try {
            return block(this)
        } finally {
            disconnect()
        }
    }

    @Throws(IOException::class)
    override fun convertResponse(
        httpRequest: HttpRequest, connection: HttpURLConnection
    ): HttpResponse {
        // Reading responseCode sends the request if it has not gone out yet and waits for the
        // status line.
        val errCode = connection.responseCode
        var responseByte = ByteArray(0)
        var responseStream: InputStream? = null
        // The error body is read in full when the server supplied one; otherwise errMsg is empty.
        val errMsg = connection.errorStream?.use {
            String(it.readBytes(), charset = Charsets.UTF_8)
        } ?: ""

        val contentLength = connection.contentLengthLong
        val responseType = httpRequest.responseType
        val responseBuilder = HttpResponse.Builder()
            .httpRequest(httpRequest)
            .responseType(responseType)
            .netImpl(this)
            .errCode(errCode).headers(connection.headerFields).headers(connection.headerFields)
            .contentLength(contentLength)
            .errorMessage(errMsg)


        when (responseType) {
            // For byte responses the body is read only on status 200, and the connection is then
            // disconnected. For example, a 404 yields an empty body with the error text in errMsg.
            HttpResponseType.TYPE_BYTES -> connection.use {
                if (errCode == 200) {
                    responseByte = connection.inputStream.use { it.readBytes() }
                }
            }

            else -> {
                // Other response types leave the connection open and attach it as rawResponse
                // alongside the stream. Any status other than 200 gives a null stream.
                if (errCode == 200) {
                    responseStream = connection.inputStream
                }
                responseBuilder.rawResponse(connection)
            }
        }
        return responseBuilder.responseBody(responseByte).responseStream(responseStream).build()
    }

    @Throws(IOException::class)
    override fun execSyncImpl(
        context: Context, httpRequest: HttpRequest, realReq: HttpRequest,
    ): HttpURLConnection {
        val url = URL(realReq.url)
        val connection = url.openConnection() as HttpURLConnection

        // The connection is registered before connecting, so a cancel call during the exchange can
        // disconnect it.
        callMap[realReq.requestId] = connection
        connection.requestMethod = realReq.method.value
        // Per-request timeouts take priority; otherwise the global values are used, converted to
        // Int.
        val connectTimeout = realReq.connectTimeout ?: initParam.connectTimeout.toInt()
        val readTimeout = realReq.readTimeout ?: initParam.readTimeout.toInt()
        connection.connectTimeout = connectTimeout
        connection.readTimeout = readTimeout
        realReq.headers.forEach { connection.setRequestProperty(it.key, it.value) }

        // Only POST writes a body, and doOutput must be set before the output stream is opened.
        if (realReq.method == HttpMethod.METHOD_POST) {
            connection.doOutput = true // 设置为可以输出数据
            connection.outputStream.use {
                it.write(realReq.body)
            }
        }
        return connection
    }

    override fun cancelRequestImpl(call: HttpURLConnection) {
        // Disconnect failures are logged and swallowed, so cancelling does not throw an Exception.
        try {
            call.disconnect()
        } catch (e: Exception) {
            NetLogUtil.w(tag, e)
        }
    }

    override fun convertRequest(httpRequest: HttpRequest): HttpRequest {
        return httpRequest
    }
}

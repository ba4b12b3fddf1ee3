/*
 * Adapts the generic HttpRequest and HttpResponse types to OkHttp. A request is converted to an
 * OkHttp Request and run synchronously on a client chosen by its timeouts, and the Response is
 * converted back. The running Call is stored in callMap under the request id so that
 * cancelRequestImpl can cancel it later. Stream responses keep the Response open and hand it on;
 * other response types are read fully and closed here.
 */
package com.ixtavio.ad.st.net.impl

import android.content.Context
import com.ixtavio.ad.st.net.api.HttpMethod
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.api.HttpResponse
import com.ixtavio.ad.st.net.api.HttpResponseType
import com.ixtavio.ad.st.net.api.OKHttpClassCheckUtil
import com.ixtavio.ad.st.net.impl.util.NetLogUtil
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

/**
 * 默认okhttp实现
 */
open class OkHttpImpl : BaseHttpImpl<Request, Response, Call>() {
    override var tag = "OVERSEAS:NET:OkHttpImpl"

    init {
        // Runs the OkHttp class check as soon as an instance is constructed, before any client
        // exists.
        OKHttpClassCheckUtil.checkClass()
    }

    /**
     * Built once from initParam's timeouts, all in milliseconds, and shared by every request that
     * does not supply both a connect and a read timeout.
     */
    private val defaultOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(
            initParam.connectTimeout, TimeUnit.MILLISECONDS
        ).readTimeout(initParam.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(initParam.writeTimeout, TimeUnit.MILLISECONDS).build()
    }

    override fun execSyncImpl(
        context: Context,
        httpRequest: HttpRequest,
        realRequest: Request
    ): Response {
        val call = getOkHttpClient(httpRequest).newCall(realRequest)
        // Registered before execute blocks, so a cancel issued from another thread can find this
        // call while it runs.
        callMap[httpRequest.requestId] = call
        return call.execute()
    }

    /**
     * 获取okhttpClient
     */
    open fun getOkHttpClient(httpRequest: HttpRequest): OkHttpClient {
        // -1 marks a missing timeout. A new client is built only when both connect and read are
        // positive: connect 5000 and read 10000 with no write timeout gives a new client writing
        // with initParam.writeTimeout, while connect 0 falls back to the shared client.
        val connectKey = httpRequest.connectTimeout?.toLong() ?: -1
        val readKey = httpRequest.readTimeout?.toLong() ?: -1
        val writeKey = httpRequest.writeTimeout?.toLong() ?: initParam.writeTimeout
        if (connectKey > 0 && readKey > 0) {
            return OkHttpClient.Builder()
                .connectTimeout(connectKey, TimeUnit.MILLISECONDS)
                .readTimeout(readKey, TimeUnit.MILLISECONDS)
                .writeTimeout(writeKey, TimeUnit.MILLISECONDS)
                .build()
        }
        return defaultOkHttpClient
    }

    override fun convertRequest(httpRequest: HttpRequest): Request {
        val builder = Request.Builder()
        try {
            // A failure here is logged at info level, and the request is still built without the
            // id.
            if (this is TapHttpImpl) builder.requestId(httpRequest.requestId) //仅TapHttpImpl设置requestId
        } catch (t: Throwable) {
            NetLogUtil.i(tag, t.message)
        }
        for (header in httpRequest.headers) {
            builder.addHeader(header.key, header.value)
        }
        if (httpRequest.method == HttpMethod.METHOD_GET) {
            return builder.url(httpRequest.url).get().build()
        } else {
            // The body is sent as raw bytes with no content type, and its length is the array
            // size, so an empty array sends a zero-length body.
            return builder.url(httpRequest.url).method(
                httpRequest.method.value,
                object : RequestBody() {
                    override fun contentLength() = httpRequest.body.size.toLong()

                    override fun contentType(): MediaType? {
                        return null
                    }

                    override fun writeTo(sink: BufferedSink) {
                        sink.write(httpRequest.body)
                    }
                }).build()
        }
    }

    override fun convertResponse(httpRequest: HttpRequest, rawResponse: Response): HttpResponse {
        val responseType = httpRequest.responseType
        val builder = HttpResponse.Builder()
        builder.headers(rawResponse.headers.toMultimap()).responseType(
            responseType
        ).httpRequest(httpRequest).netImpl(this)
            .contentLength(rawResponse.body?.contentLength() ?: 0)
            .errCode(rawResponse.code)

        if (responseType == HttpResponseType.TYPE_STREAM) {
            // The stream and Response are not closed here; both are handed to the HttpResponse.
            builder.responseStream(rawResponse.body?.byteStream())
            builder.rawResponse(rawResponse)
        } else {
            // The body is read fully into memory, then the stream, body and Response are closed in
            // that order; a null body leaves responseBody unset.
            rawResponse.use {
                rawResponse.body?.use {
                    it.byteStream().use { builder.responseBody(it.readBytes()) }
                }
            }
        }
        return builder.build()
    }

    override fun cancelRequestImpl(call: Call) {
        try {
            call.cancel()
        } catch (e: Exception) {
            NetLogUtil.w(tag, e)
        }
    }
}

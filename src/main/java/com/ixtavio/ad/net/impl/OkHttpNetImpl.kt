/*
 * Adapts the module's HttpRequest and HttpResponse types to OkHttp for BaseHttpImpl. toRealRequest
 * builds the OkHttp Request, and doExecute picks a client. doExecute then registers the Call under
 * the request id so cancelCall can reach it, and runs it synchronously. convertResponse maps the
 * OkHttp Response back. A client built lazily from net's timeouts is shared by requests that lack
 * a positive connect and read timeout, while the others get a fresh client. Stream responses stay
 * open for the caller; other types are read fully and closed.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.api.OKHttpClassCheckUtil
import com.ixtavio.ad.net.impl.util.NetLogUtils
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

internal open class OkHttpNetImpl : BaseHttpImpl<Request, Response, Call>() {

    /**
     * Init blocks and property initialisers run in declaration order, so this check runs before
     * logTag and clientLazy are set up.
     */
    init {
        OKHttpClassCheckUtil.checkClass()
    }

    private var logTag: String = "OVERSEAS:NET:OkHttpImpl"

    /**
     * Kotlin's default lazy is synchronized, so concurrent first uses build one client; net's
     * timeouts are read only at that first use, and later changes to them are not seen.
     */
    private val clientLazy = lazy {
        OkHttpClient.Builder().connectTimeout(
                net.connectTimeout,
                TimeUnit.MILLISECONDS
            ).readTimeout(
                net.readTimeout,
                TimeUnit.MILLISECONDS
            ).writeTimeout(
                net.writeTimeout,
                TimeUnit.MILLISECONDS
            ).build()
    }

    private val client: OkHttpClient
        get() = clientLazy.value

    override fun getTag(): String = logTag

    override fun toRealRequest(httpRequest: HttpRequest): Request {
        val builder = Request.Builder()
        // addHeader appends rather than replaces, so each entry becomes its own header line.
        for ((k, v) in httpRequest.headers) {
            builder.addHeader(k, v)
        }
        // Only GET goes without a body; every other method is sent with a body wrapping
        // httpRequest.body, using the method's value string as the verb.
        val newBuilder = if (httpRequest.method == HttpMethod.METHOD_GET) {
            builder.url(httpRequest.url).get()
        } else {
            val body = HttpRequestBody(httpRequest)
            builder.url(httpRequest.url).method(httpRequest.method.value, body)
        }
        return newBuilder.build()
    }

    /**
     * Failures while cancelling are only logged, never rethrown to the caller.
     */
    override fun cancelCall(call: Call) {
        try {
            call.cancel()
        } catch (e: Exception) {
            NetLogUtils.warn(getTag(), e)
        }
    }

    /**
     * Example: connect 5000 with a null read timeout gives read -1, so the shared client is used;
     * connect 5000 and read 8000 with a null write timeout build a new client whose write timeout
     * falls back to net.writeTimeout.
     */
    open fun createClient(httpRequest: HttpRequest): OkHttpClient {
        val connectTimeout = httpRequest.connectTimeout?.toLong() ?: -1
        val readTimeout = httpRequest.readTimeout?.toLong() ?: -1
        val writeTimeout = httpRequest.writeTimeout?.toLong() ?: net.writeTimeout
        return if (connectTimeout > 0 && readTimeout > 0) {
            OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build()
        } else {
            client
        }
    }

    /**
     * contentType returns null, so the body adds no Content-Type; the exact byte length lets
     * OkHttp send a fixed-length body rather than a chunked one.
     */
    private class HttpRequestBody(private val request: HttpRequest) : RequestBody() {

        override fun contentType() = null

        override fun writeTo(sink: BufferedSink) {
            sink.write(request.body)
        }

        override fun contentLength(): Long {
            return request.body.size.toLong()
        }
    }

    override fun convertResponse(httpRequest: HttpRequest, rawResponse: Response): HttpResponse {
        val responseType = httpRequest.responseType
        // OkHttp reports -1 when the body length is unknown, so contentLength can be -1 as well as
        // 0 for a missing body.
        val builder = HttpResponse.Builder()
            .headers(rawResponse.headers.toMultimap())
            .responseType(responseType)
            .httpRequest(httpRequest)
            .netImpl(this)
            .contentLength(rawResponse.body?.contentLength() ?: 0)
            .errCode(rawResponse.code)
        if (responseType == HttpResponseType.TYPE_STREAM) {
            // The Response is not closed here; whoever consumes the stream owns it and must close
            // it to release the connection.
            builder.responseStream(rawResponse.body?.byteStream())
            builder.rawResponse(rawResponse)
        } else {
            // The nested use blocks close the stream, body and response even if readBytes throws;
            // the whole body is held in memory.
            rawResponse.use {
                rawResponse.body?.use { it.byteStream().use { input -> builder.responseBody(input.readBytes()) } }
            }
        }
        return builder.build()
    }

    override fun doExecute(context: Context, httpRequest: HttpRequest, realRequest: Request): Response {
        val call = createClient(httpRequest).newCall(realRequest)
        // The Call is stored before execute blocks, so a cancel from another thread can find it by
        // requestId while the request is in flight.
        getCallMap()[httpRequest.requestId] = call
        return call.execute()
    }
}

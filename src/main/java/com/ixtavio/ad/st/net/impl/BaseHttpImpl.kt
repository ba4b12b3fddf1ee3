/*
 * Runs the shared synchronous request pipeline for every backend and leaves the library-specific
 * steps to subclasses. The three type parameters are the library request, its raw response and the
 * handle used for cancelling. execSync copies and adjusts the request, converts it, runs it and
 * converts the raw response, then clears the call from callMap, timing each stage for a debug log.
 * Subclasses put their call handle into callMap during execSyncImpl, so either cancelRequest
 * overload can find it by requestId and abort it.
 */
package com.ixtavio.ad.st.net.impl

import android.content.Context
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.api.HttpResponse
import com.ixtavio.ad.st.net.api.HttpResponseType
import com.ixtavio.ad.st.net.api.NetInitParam
import com.ixtavio.ad.st.net.api.util.GZipTool
import com.ixtavio.ad.st.net.impl.util.NetLogUtil
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

abstract class BaseHttpImpl<REQUEST, RESPONSE, CALL> : IOvAdNetImpl {
    open var tag: String = "OVERSEAS:NET:BaseHttpImpl"
    /**
     * Read through the global helper on every access, so it reflects whatever init last stored.
     */
    val initParam: NetInitParam
        get() = NetGlobalParamHelper.netInitParam
    /**
     * Maps requestId to the in-flight call. It is concurrent so that execution and cancellation on
     * different threads can share it.
     */
    val callMap = ConcurrentHashMap<String, CALL>()


    @Throws(IOException::class)
    override fun execSync(context: Context, httpRequest: HttpRequest): HttpResponse {
        try {
            val start = System.currentTimeMillis()
            val preRequest = prepareRequest(httpRequest)
            val preRequestTime = System.currentTimeMillis()

            val realReq = convertRequest(preRequest)
            val afterConvertRequestTime = System.currentTimeMillis()


            val rawRes = execSyncImpl(context, httpRequest, realReq)
            val afterExecSyncTime = System.currentTimeMillis()

            val realResponse = convertResponse(preRequest, rawRes)
            val afterConvertResponseTime = System.currentTimeMillis()


            // Runs after the response is converted. For TYPE_STREAM this only drops the map entry,
            // so the caller can still read the open stream.
            cancelRequest(httpRequest)
            val cancelRequestTime = System.currentTimeMillis()

            NetLogUtil.d(
                tag, "execSync ===> url: ${
                    httpRequest.url
                }\n support httpDns:${
                    supportHttpDns()
                } \n total costTime:${cancelRequestTime - start}" +
                        " \n prepareReq costTime:${preRequestTime - start}" +
                        " \n convertRequest CostTime:${afterConvertRequestTime - preRequestTime}" +
                        " \n execSync CostTime:${afterExecSyncTime - afterConvertRequestTime}" +
                        " \n convertResponse[read inputStream bytes] CostTime:${afterConvertResponseTime - afterExecSyncTime}" +
                        " \n cancelRequest CostTime:${cancelRequestTime - afterConvertResponseTime}" +
                        " \nrequest :$httpRequest" +
                        "\nresponse :$realResponse"
            )
            return realResponse
        } catch (e: Throwable) {
            NetLogUtil.w(tag, e)
            cancelRequest(httpRequest.requestId)
            throw if (e is Exception) e else RuntimeException(e)
        }
    }

    @Throws(IOException::class)
    abstract fun execSyncImpl(context: Context, httpRequest: HttpRequest, realReq: REQUEST): RESPONSE

    abstract fun convertRequest(httpRequest: HttpRequest): REQUEST

    @Throws(IOException::class)
    abstract fun convertResponse(httpRequest: HttpRequest, rawResponse: RESPONSE): HttpResponse

    abstract fun cancelRequestImpl(call: CALL)

    /**
     * Builds a copy of the request with the same settings, then adjusts its body and headers.
     */
    private fun prepareRequest(httpRequest: HttpRequest): HttpRequest {
        val req = HttpRequest.Builder(httpRequest.url)
            .method(httpRequest.method)
            .responseType(httpRequest.responseType)
            .body(httpRequest.body)
            .connectTimeout(httpRequest.connectTimeout)
            .readTimeout(httpRequest.readTimeout)
            .hostnameVerifier(httpRequest.hostnameVerifier)
            .sslSocketFactory(httpRequest.sslSocketFactory)

            .also {
                val heads = httpRequest.headers.toMutableMap()
                //deal gzip if needGzip.
                if (httpRequest.needGzipCompress) {
                    // Only bodies over 1024 bytes are compressed. For example, a 2000-byte body is
                    // gzipped and marked with Content-Encoding, while a 1024-byte body is sent
                    // unchanged.
                    if (httpRequest.body.size > 1024) {
                        val gzipData = GZipTool.compressGzip(httpRequest.body)
                        if (gzipData.isNotEmpty()) {
                            heads["Content-Encoding"] = "gzip"   //  server needs to know the body is gzip-encoded
                            // Clearing the flag records that the new body is already compressed.
                            it.body(gzipData).needGzipCompress(false)
                        }
                    }
                }

                // The default User-Agent is added only when the caller set none under this exact
                // key.
                if (!heads.containsKey("User-Agent")) {
                    heads["User-Agent"] = NetGlobalParamHelper.defaultUA
                }
                it.addHeader(heads)
            }.build()
        return req
    }

    override fun cancelRequest(httpRequest: HttpRequest) {
        val requestId = httpRequest.requestId
        val call = callMap[requestId]
        // Stream responses are not cancelled here because their connection must stay open while
        // the caller reads. The map entry is removed either way.
        if (call != null && httpRequest.responseType != HttpResponseType.TYPE_STREAM) {
            cancelRequestImpl(call)
        }
        callMap.remove(requestId)
    }

    override fun cancelRequest(requestId: String) {
        val call = callMap[requestId]
        if (call != null) {
            cancelRequestImpl(call)
        }
        callMap.remove(requestId)
    }

    /**
     * The base backend reports no HTTP DNS support, and OvAdNetTool uses this value to classify
     * the backend.
     */
    override fun supportHttpDns(): Boolean {
        return false
    }
}

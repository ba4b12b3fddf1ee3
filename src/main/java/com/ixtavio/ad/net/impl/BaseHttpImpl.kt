/*
 * Implements the request flow shared by the HttpImpl variants. execute rebuilds the caller's
 * request with gzip and User-Agent handling, has the subclass convert it, run it and convert the
 * result, then clears its bookkeeping. Subclasses fill in the abstract steps for their own
 * request, response and call types. Running calls are tracked in a concurrent map keyed by
 * requestId and exposed through getCallMap, so that cancel and the failure path can reach the
 * underlying call.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.net.impl.util.NetLogUtils
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

internal abstract class BaseHttpImpl<REQUEST, RESPONSE, CALL> : HttpImpl {
    private var TAG = "OVERSEAS:NET:BaseHttpImpl"
    /**
     * Keys are HttpRequest.requestId; a duplicate id replaces the earlier call in the map.
     */
    private val callMap = ConcurrentHashMap<String, CALL>()
    fun getCallMap(): ConcurrentHashMap<String, CALL> {
        return callMap
    }

    /**
     * Read on every access, so it reflects whatever OvAdNetTool.init last stored, and it throws if
     * init was never called.
     */
    val net: NetInitParam
        get() = NetGlobalParams.netInitParam

    @Throws(IOException::class)
    override fun execute(context: Context, httpRequest: HttpRequest): HttpResponse {
        try {
            val startTime = System.currentTimeMillis()
            //构建业务请求对象
            val request = buildRequest(httpRequest)
            val prepareReqTime = System.currentTimeMillis()
            //从业务请求对象中取出真实实现可用的请求对象
            val realReq = toRealRequest(request)
            val convertRequestTime = System.currentTimeMillis()
            //真实执行同步请求，获取到底层实现的返回对象
            val realRes = doExecute(context, httpRequest, realReq)
            val execSyncTime = System.currentTimeMillis()
            //将底层实现的返回对象转换为业务返回对象并返回
            val realResponse = convertResponse(request, realRes)
            val convertResponseTime = System.currentTimeMillis()
            //从map移除
            cancel(httpRequest)
            val endTime = System.currentTimeMillis()
            NetLogUtils.debug(
                getTag(),
                "execSync ===> url: " + httpRequest.url + "\n support httpDns:" + supportsHttpDns()
                        + " \n total costTime:" + (endTime - startTime)
                        + " \n prepareReq costTime:" + (prepareReqTime - startTime)
                        + " \n convertRequest CostTime:" + (convertRequestTime - prepareReqTime)
                        + " \n execSync CostTime:" + (execSyncTime - convertRequestTime)
                        + " \n convertResponse[read inputStream bytes] CostTime:" + (convertResponseTime - execSyncTime)
                        + " \n cancelRequest CostTime:" + (endTime - convertResponseTime)
                        + " \nrequest :" + httpRequest + "\nresponse :" + realResponse
            )
            //返回业务返回对象
            return realResponse
        } catch (t: Throwable) {
            NetLogUtils.warn(getTag(), t)
            // On failure the call is cancelled whatever the response type, unlike cancel, which
            // skips cancelCall for stream responses.
            callMap.remove(httpRequest.requestId)?.let { cancelCall(it) }
            // Exceptions, including IOException, are rethrown unchanged; Errors and other
            // Throwables are wrapped in RuntimeException.
            if (t is Exception) {
                throw t
            } else {
                throw RuntimeException(t)
            }
        }
    }

    override fun cancel(httpRequest: HttpRequest) {
        //先取出Call
        val call = callMap[httpRequest.requestId]
        //如果返回类型不是流，此处做取消处理
        if (call != null) {
            val responseType = httpRequest.responseType
            // For TYPE_STREAM responses the underlying call is left uncancelled, but its entry is
            // still removed below.
            if (responseType != HttpResponseType.TYPE_STREAM) {
                cancelCall(call)
            }
        }
        //从Map中移除
        callMap.remove(httpRequest.requestId)
    }

    /**
     * This is the default for implementations without httpDns; OvAdNetTool.getNetImplType checks
     * it before the class type.
     */
    override fun supportsHttpDns(): Boolean {
        return false
    }

    /**
     * 具体实现将[HttpRequest]转换为实际可用的请求对象
     */
    abstract fun toRealRequest(httpRequest: HttpRequest): REQUEST

    /**
     * 具体实现执行
     */
    @Throws(IOException::class)
    abstract fun doExecute(
        context: Context,
        httpRequest: HttpRequest,
        realReq: REQUEST
    ): RESPONSE

    /**
     * 具体实现取消Call对象
     */
    abstract fun cancelCall(call: CALL)

    /**
     * 具体实现将实现类[RESPONSE]对象转换"HttpResponse".
     */
    @Throws(IOException::class)
    abstract fun convertResponse(httpRequest: HttpRequest, realRes: RESPONSE): HttpResponse
    abstract fun getTag(): String

    /**
     * 处理HttpRequest数据.
     * 1.如果需要body使用gzip压缩
     * 2.是否需要包含请求头参数：User-Agent
     */
    @Throws(IOException::class)
    private fun buildRequest(httpRequest: HttpRequest): HttpRequest {
        // Copies the transport fields into a new builder; headers are handled separately below,
        // and the caller's request is not modified.
        val builder: HttpRequest.Builder = HttpRequest.Builder(httpRequest.url)
            .method(httpRequest.method)
            .responseType(httpRequest.responseType)
            .body(httpRequest.body)
            .connectTimeout(httpRequest.connectTimeout)
            .readTimeout(httpRequest.readTimeout)
            .hostnameVerifier(httpRequest.hostnameVerifier)
            .sslSocketFactory(httpRequest.sslSocketFactory)
        val headers: MutableMap<String, String> = httpRequest.headers.toMutableMap()
        // Only bodies longer than 1024 bytes are compressed. A 1024-byte body is sent as is, while
        // a 1025-byte body is gzipped and marked with Content-Encoding: gzip.
        if (httpRequest.needGzipCompress && httpRequest.body.size > 1024) {
            val gzipBody = GZipTool.compressGzip(httpRequest.body)
            if (gzipBody != null && gzipBody.isNotEmpty()) {
                headers["Content-Encoding"] = "gzip"
                builder.body(gzipBody)
                    .needGzipCompress(false)
            }
        }
        // The check is an exact key match on the copied map, so a caller header spelled with
        // different letter case does not stop the default User-Agent from being added.
        if (!headers.containsKey("User-Agent")) {
            headers["User-Agent"] = NetGlobalParams.userAgent
        }
        builder.addHeader(headers)
        return builder.build()
    }
}

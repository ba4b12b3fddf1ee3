/*
 * Sends one TrackRequest over an OkHttpClient that is built once and shared, and returns a
 * TrackResponse. sendRequest builds the URL, adds headers, picks POST or GET, runs the call
 * synchronously and copies the status, headers and body into the response. Any exception becomes a
 * status-400 response that carries the exception message. The shared client uses the system trust
 * manager with an on-disk SSL session cache, optional HttpDNS, 10-second timeouts and a
 * cloud-config interceptor.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.content.Context
import android.net.SSLSessionCache
import com.heytap.httpdns.webkit.extension.api.HttpDnsNearX
import com.heytap.taphttp.env.SnakeHost
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.common.content.safeLogWithUrl
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudCtrlUpdateInterceptor
import com.oplus.nearx.track.internal.upload.net.OkHttpDns
import com.oplus.nearx.track.internal.upload.net.SSLHelper
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.logger
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class OkHttpClientNetworkControl internal constructor(appId: Long, trackRequest: TrackRequest) : BaseNetworkControl(appId, trackRequest) {

    /**
     * Headers added here build up across sendRequest calls on the same instance, because addHeader
     * appends to this builder.
     */
    private val requestBuilder: Request.Builder = Request.Builder()

    override fun sendRequest(): TrackResponse {
        val response: TrackResponse
        try {
            val url = buildUrl()
            safeLogWithUrl { logger.d("RequestNet_OKHttp", "requestUrl=[$url]") }
            addHeader()
            val request =
                if (trackRequest.requestMethod == "POST") {
                    val builder = requestBuilder.url(url)
                    // A null media type means the body adds no Content-Type header.
                    trackRequest.body?.run { builder.post(RequestBody.create(null, this)) }
                    builder.build()
                } else {
                    requestBuilder.url(url).get().build()
                }
            val okHttpCallResponse = okhttpClient.newCall(request).execute()
            val body = okHttpCallResponse.body()?.bytes()
            val contentLength = okHttpCallResponse.body()?.contentLength()
            // Several values for one header name are joined with ", ", so two Set-Cookie values
            // become "a, b". Names whose value list is null or empty are dropped.
            val header = okHttpCallResponse.headers().toMultimap()
                .filterValues { !it.isNullOrEmpty() }
                .mapValues { it.value.joinToString() }
                .toMutableMap()
            response = TrackResponse(
                statusCode = okHttpCallResponse.code(),
                message = okHttpCallResponse.message(),
                header = header,
                body = body ?: ByteArray(0),
                contentLength = contentLength ?: 0L,
                configs = trackRequest.configs
            )
        } catch (e: Exception) {
            safeLogWithUrl { logger.e("OkHttpClientNetwork", "Request error $e, url = ${trackRequest.url}") }
            // Failures are returned rather than thrown, with an empty body and header map, and the
            // request's configs are still passed through.
            response = TrackResponse(
                statusCode = 400,
                message = e.message ?: "",
                header = mutableMapOf(),
                body = ByteArray(0),
                contentLength = 0L,
                configs = trackRequest.configs
            )
        }
        return response
    }


    override fun addHeader() {
        for ((key, value) in trackRequest.header) {
            requestBuilder.addHeader(key, value)
        }
        // The sign header is always sent, as an empty string when sign is null.
        requestBuilder.addHeader("sign", trackRequest.sign ?: "")
    }


    companion object {
        private val okhttpClient: OkHttpClient

        /**
         * Referencing the class literal throws when HttpDnsNearX is absent, so this acts as a
         * presence check. isHttpDnsEnvImpl does the same with SnakeHost.HOST_RLS.
         */
        private val isSupportOkHttpDns: Boolean = try {
            HttpDnsNearX::class.java
            true
        } catch (throwable: Throwable) {
            false
        }
        private val isHttpDnsEnvImpl: Boolean = try {
            SnakeHost.HOST_RLS
            true
        } catch (ignored: Throwable) {
            false
        }

        init {
            val builder = OkHttpClient.Builder()

            val trustManager: X509TrustManager? = SSLHelper.systemDefaultTrustManager()
            val sslSocketFactory: SSLSocketFactory? = if (trustManager != null) {
                SSLHelper.createSslSocketFactory(
                    trustManager,
                    createSSLSessionCache()
                )
            } else {
                null
            }

            val defaultSchemeSslContext: SSLContext? =
                SSLContext.getInstance("TLS")?.apply {
                    init(null, null, null)
                }
            // Without a system trust manager the client keeps OkHttp's default SSL setup
            if (trustManager != null) {
                // If the custom factory is null, a TLS context set up with default key and trust
                // managers supplies the factory, still paired with the system trust manager.
                val socketFactory: SSLSocketFactory? = sslSocketFactory ?: defaultSchemeSslContext?.socketFactory
                if (socketFactory != null) {
                    builder.sslSocketFactory(socketFactory, trustManager)
                }
            }

            //httpDNS
            if (isSupportOkHttpDns && isHttpDnsEnvImpl) {
                builder.dns(OkHttpDns())
            }

            okhttpClient = builder.apply {
                writeTimeout(10_000, TimeUnit.MILLISECONDS)
                readTimeout(10_000, TimeUnit.MILLISECONDS)
                connectTimeout(10_000, TimeUnit.MILLISECONDS)
                // Every request sent through the shared client passes this interceptor.
                addInterceptor(CloudCtrlUpdateInterceptor())
            }.build()
        }

        private fun createSSLSessionCache(): SSLSessionCache? {
            return try {
                // Any throwable, including from context access or getDir, yields null, and null is
                // then handed on as the session cache.
                val cacheDir: File = GlobalConfigHelper.context.getDir("track_sslcache", Context.MODE_PRIVATE)
                SSLSessionCache(cacheDir)
            } catch (e: Throwable) {
                null
            }
        }
    }
}

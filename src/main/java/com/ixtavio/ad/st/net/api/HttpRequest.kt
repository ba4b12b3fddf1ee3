/*
 * Describes one immutable HTTP call with its target, method, headers, body, timeouts and TLS
 * overrides. The constructor is private, so instances come only from Builder. Builder collects
 * settings through chained calls and hands them over in build, which copies the header map but
 * passes the body array by reference.
 */
package com.ixtavio.ad.st.net.api

import java.util.UUID
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

/**
 * Data-class equality compares body by array reference, so two requests holding equal bytes in
 * separate arrays are unequal.
 */
data class HttpRequest private constructor(
        val url: String,
        val method: HttpMethod,
        val responseType: HttpResponseType = HttpResponseType.TYPE_BYTES,
        val headers: Map<String, String>,
        val body: ByteArray,
        val needGzipCompress: Boolean,
        val openHttpDns: Boolean,
        val connectTimeout: Int? = null,
        val readTimeout: Int? = null,
        val writeTimeout: Int? = null,
        val sslSocketFactory: SSLSocketFactory?,
        val hostnameVerifier: HostnameVerifier?
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals and hashCode,
     * and every copy() gets a fresh id.
     */
    val requestId: String = UUID.randomUUID().toString()

    override fun toString(): String {
        return "HttpRequest(requestId=$requestId, url=$url, method=$method, " +
                "responseType=$responseType,openHttpDns =$openHttpDns," +
                "needGzipCompress= $needGzipCompress, " +
                "headers=$headers, bodyLength=${body.size}, connectTimeout=$connectTimeout, " +
                "readTimeout=$readTimeout, sslSocketFactory=$sslSocketFactory," +
                " hostnameVerifier=$hostnameVerifier)"
    }

    class Builder(private val url: String) {
        /**
         * These defaults give a POST with an empty body, a bytes response, no gzip, no HTTP DNS
         * and null timeouts.
         */
        private var method: HttpMethod = HttpMethod.METHOD_POST
        private var responseType: HttpResponseType = HttpResponseType.TYPE_BYTES
        private var headers = mutableMapOf<String, String>()
        private var body = ByteArray(0)
        private var connectTimeout: Int? = null
        private var readTimeout: Int? = null
        private var needGzipCompress: Boolean = false
        private var openHttpDns: Boolean = false
        private var sslSocketFactory: SSLSocketFactory? = null
        private var hostnameVerifier: HostnameVerifier? = null

        fun method(method: HttpMethod) = apply { this.method = method }

        fun responseType(type: HttpResponseType) = apply { this.responseType = type }

        /**
         * Replaces, rather than merges, any headers set earlier. The map is copied only when build
         * runs, so edits made to it before then still apply.
         */
        fun addHeader(map: MutableMap<String, String>) = apply { headers = map }

        fun body(body: ByteArray) = apply { this.body = body }

        fun connectTimeout(connectTimeout: Int?) = apply { this.connectTimeout = connectTimeout }

        fun readTimeout(readTimeout: Int?) = apply { this.readTimeout = readTimeout }

        fun needGzipCompress(needGzipCompress: Boolean) = apply {
            this.needGzipCompress = needGzipCompress
        }

        fun openHttpDns(openHttpDns: Boolean) = apply {
            this.openHttpDns = openHttpDns
        }

        fun sslSocketFactory(sslSocketFactory: SSLSocketFactory?) = apply {
            this.sslSocketFactory = sslSocketFactory
        }

        fun hostnameVerifier(hostnameVerifier: HostnameVerifier?) = apply {
            this.hostnameVerifier = hostnameVerifier
        }


        /**
         * writeTimeout is not passed here, so it keeps its default of null, and the named
         * arguments skip over it.
         */
        fun build() = HttpRequest(
                url,
                method,
                responseType,
                headers.toMap(),
                body,
                needGzipCompress,
                openHttpDns,
                connectTimeout,
                readTimeout,
                sslSocketFactory = sslSocketFactory,
                hostnameVerifier = hostnameVerifier
        )
    }
}

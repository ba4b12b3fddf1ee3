/*
 * Shared base for upload requests. Subclasses build parameters and a signature, and use the
 * helpers here for the canonical parameter string and for encrypting the body. appKey and
 * appSecret are re-read from the TrackApi instance for appId on every access.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.ext.getAESWithCBCPKCS5Padding
import com.oplus.nearx.track.internal.ext.makeSecretKey
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import java.util.Collections

abstract class BaseUploadRequest(protected val appId: Long) {

    companion object {
        private const val TAG = "BaseNetwork"
    }

    protected val appKey: String
        get() = TrackApi.getInstance(appId).appKey

    protected val appSecret: String
        get() = TrackApi.getInstance(appId).appSecret

    abstract fun sendRequest(uploadHost: String, content: String): TrackResponse

    protected abstract fun generateParams(appId: Long, iv: String): Map<String, String>

    protected abstract fun createSignature(paramMap: Map<String, String>, body: ByteArray?, appSecret: String): String?


    protected fun getUrlParamStr(paramMap: Map<String, String>): String {
        // Sorted keys make the string independent of map iteration order, so {timestamp=9,
        // nonce=1042} gives "nonce=1042&timestamp=9". The map must be non-empty, since cutting the
        // trailing '&' would otherwise use end index -1.
        val sb = StringBuilder()
        val listKeys = ArrayList(paramMap.keys)
        Collections.sort(listKeys)
        for (key in listKeys) {
            sb.append(key).append("=").append(paramMap[key]).append("&")
        }
        val urlParam = sb.toString()
        return urlParam.substring(0, sb.length - 1)
    }


    protected fun createSecretStatBody(body: ByteArray, aesKey: String): Pair<ByteArray, String> {

        // A null result from encryption becomes an empty body with an empty IV.
        return body.getAESWithCBCPKCS5Padding(aesKey.makeSecretKey()) ?: Pair(ByteArray(0), "")

    }
}

/*
 * Sends the content as plain bytes to "$uploadHost/$appId", with only app_key and timestamp as
 * parameters. The signature is SHA-256 over the sorted parameter string, the raw body and then the
 * app secret. It is added to the parameters only after signing, so the sign key never feeds into
 * its own hash.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.sha256
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

class DebugModeUploadRequest(appId: Long) : BaseUploadRequest(appId) {

    companion object {
        const val TAG = "DebugModeUploadRequest"
    }

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        // No encryption happens here, so an empty IV is passed, and generateParams ignores it
        // anyway.
        val braceParams = generateParams(appId, "")
        val sign = createSignature(braceParams, content.toByteArray(), appSecret) ?: ""
        val params = HashMap(braceParams)
        // The parameters are copied into a new map and sign is set only after createSignature, so
        // the signed string excludes it.
        params["sign"] = sign
        logger.d(TAG, "sendRequest appId[$appId] sign[$sign] newParams=[$params]")
        return NetworkManager.buildUploadNetwork(
            appId,
            TrackRequest.Builder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8")
                .addParams(params)
                .body(content.toByteArray())
                .sign(sign)
                .setTimeOut()
                .build("$uploadHost/$appId")
        ).sendRequest()
    }

    override fun createSignature(paramMap: Map<String, String>, body: ByteArray?, appSecret: String): String? {
        val urlParam = getUrlParamStr(paramMap)
        val byte1 = urlParam.toByteArray(Charsets.UTF_8)
        val toSign = byteMerger(byte1, body ?: ByteArray(0))
        val toSign2 = toSign?.let { byteMerger(it, appSecret.toByteArray(Charsets.UTF_8)) }
        return toSign2!!.sha256()
    }

    override fun generateParams(appId: Long, iv: String): Map<String, String> {
        val random = SecureRandom()
        val b = ByteArray(20)
        random.nextBytes(b)
        val appKey = appKey
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        return hashMapOf<String, String>().apply {
            // app_key is omitted when the configured key is empty, which also drops it from the
            // signed string.
            if (appKey.isNotEmpty()) {
                put("app_key", appKey)
            }
            put("timestamp", timestamp)
        }
    }
}

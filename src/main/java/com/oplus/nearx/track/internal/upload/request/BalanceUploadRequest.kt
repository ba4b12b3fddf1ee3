/*
 * Uploads a batch to the balance endpoint. The content is compressed, then AES-CBC encrypted with
 * the app key, and the resulting IV goes into the query parameters. The parameters carry their own
 * MD5 sign. The whole sorted parameter string plus the encrypted body is then HMAC-SHA1 signed
 * with the app secret and passed to the request builder's sign slot, not added to the parameters.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.compress
import com.oplus.nearx.track.internal.ext.getHmacSHA1
import com.oplus.nearx.track.internal.ext.md5
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

/**
 * 数据流量均衡
 */
class BalanceUploadRequest(appId: Long) : BaseUploadRequest(appId) {


    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        // Encryption must run before generateParams because the parameters need the IV. If
        // encryption fails, body is empty and iv is "", so no iv parameter is sent.
        val (body, iv) = createSecretStatBody(content.compress(), appKey)
        val braceParams = generateParams(appId, iv)
        logger.d("TrackBalance", "BalanceUploadRequest sendRequest appId[$appId] newParams=[$braceParams]")
        return NetworkManager.buildUploadNetwork(
            appId,
            TrackRequest.Builder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8")
                .addParams(braceParams)
                .body(body)
                .sign(createSignature(braceParams, body, appSecret) ?: "")
                .setTimeOut()
                .build("$uploadHost/v3/balance/$appId")
        ).sendRequest()
    }

    /**
     * Signs the sorted query string, which already includes the MD5 sign parameter, followed by
     * the body bytes, keyed by the app secret. A null body counts as empty.
     */
    override fun createSignature(paramMap: Map<String, String>, body: ByteArray?, appSecret: String): String? {
        val urlParam = getUrlParamStr(paramMap)
        val byte1 = urlParam.toByteArray(Charsets.UTF_8)
        val toSign = byteMerger(byte1, body ?: ByteArray(0))
        return toSign!!.getHmacSHA1(appSecret)
    }

    override fun generateParams(appId: Long, iv: String): Map<String, String> {
        val random = SecureRandom()
        val b = ByteArray(20)
        random.nextBytes(b)
        // nextInt(10000) yields 0..9999, so the nonce lies in 1000..10999. A draw of 42 gives
        // "1042".
        val nonce = (random.nextInt(10000) + 1000).toString()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val sign = "$appId$nonce${timestamp}elYolMjjQdJY4yld".md5()
        val params = hashMapOf(
            "brand" to PhoneMsgUtil.getUploadBrandLabel(),
            "nonce" to nonce,
            "timestamp" to timestamp,
            "sign" to sign,
            "sdk_version" to "3043103",
            "module_id" to appId.toString()
        )
        if (iv.isNotEmpty()) {
            params["iv"] = iv
        }
        return params
    }
}

/*
 * Uploads a batch to the v3_1 endpoint, whose path includes the global SDK logo and appId. The
 * content is compressed and AES-CBC encrypted with the app secret, and the IV joins the
 * parameters. A SHA-256 over the sorted parameters, the encrypted body and the app secret becomes
 * the sign parameter, which is added after signing.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.compress
import com.oplus.nearx.track.internal.ext.sha256
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

class TrackUploadRequest(appId: Long) : BaseUploadRequest(appId) {

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        // Unlike the balance upload, the AES key here comes from appSecret. An encryption failure
        // yields an empty body and no iv parameter.
        val (body, iv) = createSecretStatBody(content.compress(), appSecret)
        val braceParams = generateParams(appId, iv)
        val sign = createSignature(braceParams, body, appSecret) ?: ""
        val params = HashMap(braceParams)
        params["sign"] = sign
        logger.d("TrackUpload", "TrackUploadRequest sendRequest appId[$appId] sign[$sign] newParams=[$params]")
        return NetworkManager.buildUploadNetwork(
            appId,
            TrackRequest.Builder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8")
                .addParams(params)
                .body(body)
                .sign(sign)
                .setTimeOut()
                .build("$uploadHost/v3_1/${GlobalConfigHelper.sdkLogo}/$appId")
        ).sendRequest()
    }

    /**
     * Input order is fixed: the sorted key=value string, then the body bytes (empty when null),
     * then the UTF-8 app secret. For example, params {nonce=1042, timestamp=9} with body B hash
     * "nonce=1042&timestamp=9" + B + secret.
     */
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
        // The nonce is 1000..10999 from nextInt(10000) + 1000, so it is never empty and the check
        // below always puts it.
        val nonce = (random.nextInt(10000) + 1000).toString()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        return hashMapOf<String, String>().apply {
            if (appKey.isNotEmpty()) {
                put("app_key", appKey)
            }
            val brand = PhoneMsgUtil.getUploadBrandLabel()
            if (brand.isNotEmpty()) {
                put("brand", brand)
            }
            if (iv.isNotEmpty()) {
                put("iv", iv)
            }
            if (nonce.isNotEmpty()) {
                put("nonce", nonce)
            }
            put("timestamp", timestamp)
            put("sdk_version", "3043103")
        }
    }

}

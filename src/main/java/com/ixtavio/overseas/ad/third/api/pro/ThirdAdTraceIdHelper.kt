/*
 * Builds the trace id passed to third-party ad networks. Nine fields are joined with dashes,
 * Base64-encoded and prefixed with FLAG. Free-text fields pass through encode first, so a dash
 * inside a value cannot be read as a separator.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.net.Uri
import android.util.Base64
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate

/**
 *@desc 透传给第三方的traceId, 格式组装规则:
 * 版本号(数字)-posId-网盟广告ID-渠道广告来源-GAID-DUID-timeStamp-requestId-chainId
 */
object ThirdAdTraceIdHelper {
    // 版本号
    private const val VER = 100

    private const val FLAG = 3

    private fun encode(value: String): String {
        var value = value
        value = Uri.encode(value)
        // Uri.encode leaves '-' unescaped, so each dash is replaced with '$' to keep the field
        // separator unambiguous.
        value = value.replace("-", "\$")
        return value
    }

    fun makeTraceId(posId: String, adSource: Int, outAdId: String, reqId: String, chainId: String): String {
        var str = VER.toString() + "-" + posId + "-" + encode(outAdId) + "-" + AdStrategyDelegate.getAdSource(adSource) +
                "-" + encode(IdUtil.getGAIDFromCache()) + "-" + IdUtil.getDUIDFromCache() + "-" + System.currentTimeMillis() +
                "-" + encode(reqId) + "-" + encode(chainId)
        // NO_WRAP keeps the Base64 text on one line. The output can still contain '+', '/' and
        // '=', which encode then percent-escapes.
        str = Base64.encodeToString(str.toByteArray(), Base64.NO_WRAP)
        return FLAG.toString() + "-" + encode(str)
    }
}

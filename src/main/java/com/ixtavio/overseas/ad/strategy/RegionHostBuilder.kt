/*
 * Maps a region code to a host piece and builds the full request address from it through XorCodec.
 * A no-ad region gives an empty string. A GDPR region gets one shared piece. Any code missing from
 * the table falls back to the default piece.
 */
package com.ixtavio.overseas.ad.strategy

import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.strategy.interapi.XorCodec

/**
 * 国家对应域名前缀获取
 */
object RegionHostBuilder {

    /**
     * Matching is exact and case-sensitive, so "id" or "" takes the else branch.
     */
    private fun resolveHostSuffix(region: String): String {
        return when (region) {
            "ID" -> "id.ads"
            "KH" -> "kh.ads"
            "IN" -> "in.ads"
            "MM" -> "mm.ads"
            "MY" -> "my.ads"
            "PH" -> "ph.ads"
            "RU" -> "ads-ru"
            "SG" -> "sg.ads"
            "TH" -> "th.ads"
            "TW" -> "tw.ads"
            "VN" -> "vn.ads"
            else -> "f.ads" // 默认域名
        }
    }

    /**
     * 根据地区码，获取对应的链接
     */
    fun buildHostUrl(region: String): String {
        if (AdRegionUtil.isNoAdRegion(region)) return ""

        // The GDPR check runs before the table lookup, so a GDPR region never reaches
        // resolveHostSuffix.
        val hostRegion = if (AdRegionUtil.isGdprRegion(region)) "ads-fr" else resolveHostSuffix(region)
        if (hostRegion.isEmpty()) return hostRegion

        // The encoded suffix becomes the third of five pieces passed to decodeXorJoined, which
        // returns the address.
        val encodedHostRegion = XorCodec.encodeXor(hostRegion)
        return XorCodec.decodeXorJoined(
            XorCodec.getEncodedValue1(),
            XorCodec.getEncodedValue2(),
            encodedHostRegion,
            XorCodec.getEncodedValue3(),
            XorCodec.getEncodedValue4()
        )
    }
}

/*
 * Sorts ad entities into kinds by placement type, style, format and markup type, maps placements
 * to numeric ad type codes, chooses the URL to open for an ad, and works out banner creative
 * heights in pixels. The object keeps no state of its own. The one shared state is a preference
 * entry: markMixAdCacheUpdated writes it and needsMixAdCacheUpdate compares against it, so the
 * check stays true until the mark is written. The standard-ad checks are built from
 * isImageInterstitialAd, isVerticalNativeAd and the app-open and banner checks, and
 * isMultipleTemplateTwo hands off to isMixTemplateTwo.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.content.Context
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.Spec
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.base.utils.OvAdSPUtil
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlin.jvm.JvmStatic

object MixAdUtils {
    /**
     * True unless the entity is an app-open ad, a full-screen 720x1280 image interstitial or a
     * vertical native ad, so banners still count as standard.
     */
    fun isStandardAd(adData: IAdEntity): Boolean {
        return !OvAdStyleUtil.isAppOpenAd(adData) && !isImageInterstitialAd(adData) && !isVerticalNativeAd(adData)
    }

    /**
     * Applies the same exclusions as isStandardAd and also rejects banners.
     */
    fun isNonBannerStandardAd(adData: IAdEntity): Boolean {
        return !OvAdStyleUtil.isAppOpenAd(adData) && !isImageInterstitialAd(adData) && !isVerticalNativeAd(adData) && !OvAdStyleUtil.isBannerAd(adData)
    }

    fun isRankListAd(
        mixAdData: IMixAdData?, placementId: String?
    ): Boolean {
        if (mixAdData == null) return false
        // Only the first ad of the placement decides. An empty list gives null, which never equals
        // the style value, so the result is false.
        return mixAdData.getPosData(placementId).ads.firstOrNull()?.posStyle == ChannelPlacement.PosStyle.RANK_LIST.value
    }



    // Maps a placement's type and style to the legacy ad type code; 0 when there is no mapping.
    @Deprecated("")
    fun mapPosToAdType(posType: Int, posStyle: Int): Int {
        // Native and banner types are resolved by style alone, so NATIVE with HORIZONTAL_MIDDLE
        // gives 4. Every other type ignores the style, so REWARDED gives 10 whatever the style is.
        return if (posType == PosType.NATIVE.value || posType == PosType.BANNER.value) {
            when (posStyle) {
                PosStyle.HORIZONTAL_NATIVE_SMALL.value -> 1
                PosStyle.HORIZONTAL_NATIVE_LARGE.value -> 2
                PosStyle.ICON.value -> 8
                PosStyle.HORIZONTAL_SMALL.value -> 3
                PosStyle.HORIZONTAL_MIDDLE.value -> 4
                PosStyle.HORIZONTAL_LARGE.value -> 5
                PosStyle.VERTICAL_LARGE_2.value -> 12
                else -> 0
            }
        } else when (posType) {
            PosType.INTERSTITIAL.value -> 13
            PosType.REWARDED.value -> 10
            PosType.APP_OPEN.value -> 17
            PosType.FLOATER.value -> 16
            else -> 0
        }
    }

    @JvmStatic
    fun toAdData(obj: Any?): IAdData? {
        try {
            // Returns the same object when it implements IAdData; null input and any other type
            // give null.
            return if (obj is IAdData) {
                obj
            } else {
                null
            }
        } catch (e: Exception) {
            AdLogUtils.w("MixUtils", "getMixAdData", e)
        }
        return null
    }

    @JvmStatic
    fun isMixTemplateTwo(mixAdData: IMixAdData?, placementId: String?): Boolean {
        // A null mixAdData gives false. Otherwise the result is true only when the placement's
        // templateId is exactly "2".
        return mixAdData?.let {
            val posData = it.getPosData(placementId)
            if ("2" == posData.templateId) {
                true
            } else {
                false
            }
        } ?: false
    }

    @JvmStatic
    fun isPosUnmatched(posIdInfoData: PosIdInfoData, adData: IAdData): Boolean {
        val posInfoDataList = posIdInfoData.channelPosInfoDataList
        val notMatch =
            posInfoDataList?.none { it.posType == adData.posType && it.posStyle == adData.posStyle }
                ?: true
        if (notMatch) {
            return true
        }
        return false
    }



    @JvmStatic
    fun isVerticalNativeAd(adData: IAdEntity): Boolean {
        // The raw ints are turned into enum constants before comparing. Both the NATIVE type and
        // one of the two vertical large styles are needed.
        val posType = PosType.fromValue(adData.posType)
        val posStyle = PosStyle.fromValue(adData.posStyle)
        val isNativeType = posType == PosType.NATIVE
        val isVerticalType =
            posStyle == PosStyle.VERTICAL_LARGE_1 || posStyle == PosStyle.VERTICAL_LARGE_2
        return isNativeType && isVerticalType
    }

    @JvmStatic
    fun isTemplateTwo(adData: IAdData?): Boolean {
        // A null ad or any templateId other than "2" gives false.
        return "2" == adData?.templateId
    }

    fun isMultipleTemplateTwo(ad: IMultipleAd?): Boolean {
        if (ad == null) return false
        val rawData = ad.rawData
        // Only MixAdData raw data can qualify, and a null or empty posMap gives false. The first
        // key in the map's iteration order picks the placement that is checked.
        if (rawData is MixAdData) {
            val posMap = rawData.posMap ?: return false
            if (posMap.isEmpty()) return false
            val iterator = posMap.entries.iterator()
            if (iterator.hasNext()) {
                return isMixTemplateTwo(rawData as IMixAdData, iterator.next().key)
            }
        }
        return false
    }

    // Height in px for banner creatives 3, 4 and 5 (50, 100 and 250 dp); 0 for any other creative.
    @JvmStatic
    fun getCreativeHeightPx(
        context: Context,
        creativeType: Int,
        bannerAspectRatioWidth: Int
    ): Int = when (creativeType) {
        3 -> {
            WinMgrTool.dip2px(context, 50f)
        }

        4 -> {
            WinMgrTool.dip2px(context, 100f)
        }

        5 -> {
            // Int.MAX_VALUE and 0 are treated as an unset width and fall back to 250 dp. Otherwise
            // the height keeps a 300:250 ratio using integer division before the float conversion:
            // width 360 gives 300 dp, and width 100 gives 25000/300 = 83 dp, truncated.
            if (Int.MAX_VALUE == bannerAspectRatioWidth || bannerAspectRatioWidth == 0) WinMgrTool.dip2px(
                context, 250f
            )
            else WinMgrTool.dip2px(context, (bannerAspectRatioWidth * 250 / 300).toFloat())
        }

        else -> 0
    }

    @JvmStatic
    fun isImageInterstitialAd(adData: IAdEntity): Boolean {
        // Only the normal (non-markup) format can qualify. After that, the INTERSTITIAL type, the
        // FULL style and the 720x1280 image spec must all match, and the three values are logged
        // on each call.
        if (adData.adFormat != AdFormat.FORMAT_NORMAL) return false
        val posType = adData.posType
        val posStyle = adData.posStyle
        val matSpec = adData.matSpec
        AdLogUtils.d(
            "MixUtils",
            "isAdServerImageInterstitialAd>> posType=$posType, posStyle=$posStyle, matSpec=$matSpec"
        )
        return posType == PosType.INTERSTITIAL.value && posStyle == PosStyle.FULL.value && matSpec == Spec.SPEC_720X1280_IMAGE.value
    }

    @JvmStatic
    fun markMixAdCacheUpdated(context: Context?) {
        // A null context does nothing. The marker is written with putAndApply, and the `!!` throws
        // if the preference store comes back null.
        context?.run {
            OvAdSPUtil.getOverseasAdSP(this)!!.putAndApply(
                "need_update_mix_ad_disk_cache_version",
                "2.21.0"
            )
        }
    }

    @JvmStatic
    fun needsMixAdCacheUpdate(context: Context?): Boolean {
        // True whenever the stored marker differs from the constant, including when it was never
        // written and reads as "". A null context gives false.
        return context?.run {
            OvAdSPUtil.getOverseasAdSP(this)!!
                .getString("need_update_mix_ad_disk_cache_version", "") !=
                    "2.21.0"
        } ?: false
    }


    @JvmStatic
    fun isFacebookAdm(adData: AdData): Boolean {
        // Ad-markup format is required first. A null admData or any other markup type gives false.
        if (adData.adFormat != AdFormat.FORMAT_AD_MARKUP) return false
        return adData.admData?.type == AdmType.ADM_FACEBOOK.value
    }

    @JvmStatic
    fun getJumpUrl(adData: IAdData?): String {
        // Null URLs become "" so the emptiness checks work. Each branch falls back to targetUrl,
        // so the result is "" only when every URL it looked at is missing. A null ad also gives
        // "".
        return adData?.run {
            val dpUrl = dplUrl ?: ""
            val dlUrl = edlUrl ?: ""
            val url = targetUrl ?: ""
            when (typeCode) {
                "2" -> when {
                    InstallPkgUtil.hasPkgInstalled(pkg) -> {
                        if (dpUrl.isNotEmpty()) dpUrl else url
                    }

                    else -> {
                        if (dlUrl.isNotEmpty()) dlUrl else url
                    }
                }

                "1", "3" -> if (dpUrl.isNotEmpty()) dpUrl else url
                else -> if (dpUrl.isNotEmpty()) dpUrl else url
            }
        } ?: ""
    }

    @JvmStatic
    fun isVastVideoAd(adData: IAdEntity): Boolean {
        // Works the same way as isFacebookAdm but checks for VAST video markup, and it accepts any
        // IAdEntity.
        if (adData.adFormat != AdFormat.FORMAT_AD_MARKUP) return false
        return adData.admData?.type == AdmType.ADM_VAST_VIDEO.value
    }
}

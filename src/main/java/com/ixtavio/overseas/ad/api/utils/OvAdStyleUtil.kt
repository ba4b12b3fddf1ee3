/*
 * Classifies an ad placement by mapping its raw integer posType and posStyle to the PosType and
 * PosStyle enums, then testing the pair against fixed combinations. Overloads accept an IAdEntity,
 * an IBaseAd, a ChannelPosInfoData or the two raw values. The object overloads read posType and
 * posStyle from their source and turn a null source or null field into 0 before lookup. Some of
 * them delegate to the raw-integer versions, while others repeat the rule inline. Several checks
 * write a debug line through AdLogUtils, getPosTypeAndStyleName formats the same pair for logs,
 * and the object holds no mutable state.
 */
package com.ixtavio.overseas.ad.api.utils

import com.heytap.ad.show.gateway.overseas.Spec
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

object OvAdStyleUtil {
    private const val TAG = "OvAdStyleUtil"
    /**
     * These styles count as native only when posType is NATIVE. None of them appears in
     * bannerStyle, so isNativeAd and isBannerAd are never both true for the same pair.
     */
    private val nativeStyle = listOf(
            PosStyle.HORIZONTAL_NATIVE_SMALL,
            PosStyle.HORIZONTAL_NATIVE_LARGE,
            PosStyle.ICON,
            PosStyle.VERTICAL_LARGE_2
    )
    /**
     * isBannerAd accepts these styles under either a NATIVE or a BANNER posType, and the small,
     * middle and large banner checks each pick one of these three sizes.
     */
    private val bannerStyle = listOf(
            PosStyle.HORIZONTAL_SMALL,
            PosStyle.HORIZONTAL_MIDDLE,
            PosStyle.HORIZONTAL_LARGE
    )

    /**
     * A null channel is looked up as 0. If Channel.fromValue yields no constant, the literal
     * "NULL" is returned, so this never returns null.
     */
    @JvmStatic
    fun getChannelName(channel: Int?) = Channel.fromValue(channel ?: 0)?.name ?: "NULL"

    /**
     * Joins the two looked-up enum values with one space for logging. A null entity or field is
     * looked up as 0, and whatever fromValue returns is printed through string interpolation.
     */
    @JvmStatic
    fun getPosTypeAndStyleName(entity: IAdEntity?): String {
        val posType = PosType.fromValue(entity?.posType ?: 0)
        val posStyle = PosStyle.fromValue(entity?.posStyle ?: 0)
        return "$posType $posStyle"
    }

    @JvmStatic
    fun getPosTypeAndStyleName(ad: IBaseAd?): String {
        val posType = PosType.fromValue(ad?.posType ?: 0)
        val posStyle = PosStyle.fromValue(ad?.posStyle ?: 0)
        return "$posType $posStyle"
    }

    /**
     * Both isAppOpenAd object overloads fold a null source into 0 values and defer to the
     * raw-integer rule further down.
     */
    @JvmStatic
    fun isAppOpenAd(adData: IAdEntity?) = isAppOpenAd(adData?.posType ?: 0, adData?.posStyle ?: 0)

    @JvmStatic
    fun isAppOpenAd(channelPosInfoData: ChannelPosInfoData?) =
            isAppOpenAd(channelPosInfoData?.posType ?: 0, channelPosInfoData?.posStyle ?: 0)

    @JvmStatic
    fun isBannerAd(entity: IAdEntity?) = isBannerAd(entity?.posType ?: 0, entity?.posStyle ?: 0)

    /**
     * The nullable fields are passed through unchanged, because the raw-integer isNativeAd does
     * its own null-to-0 handling.
     */
    @JvmStatic
    fun isNativeAd(entity: IAdEntity?) = isNativeAd(entity?.posType, entity?.posStyle)

    @JvmStatic
    fun isNativeAd(channelPosInfoData: ChannelPosInfoData?) =
            isNativeAd(channelPosInfoData?.posType, channelPosInfoData?.posStyle)

    @JvmStatic
    fun getPosTypeAndStyleName(infoData: ChannelPosInfoData?): String {
        val posType = PosType.fromValue(infoData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(infoData?.posStyle ?: 0)
        return "$posType $posStyle"
    }

    /**
     * True only for APP_OPEN with FULL or VERTICAL_LARGE_1. The log records the raw integers
     * before lookup, so a null argument shows as null rather than 0.
     */
    @JvmStatic
    fun isAppOpenAd(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isAppOpenAd posType=$posType, posStyle=$posStyle")
        val type = PosType.fromValue(posType ?: 0)
        val style = PosStyle.fromValue(posStyle ?: 0)
        return type == PosType.APP_OPEN && (style == PosStyle.FULL || style == PosStyle.VERTICAL_LARGE_1)
    }

    /**
     * A BANNER or NATIVE posType both count as banner when the style is one of the three
     * horizontal sizes. For example, NATIVE with HORIZONTAL_MIDDLE returns true here, while
     * isNativeAd returns false for the same pair.
     */
    @JvmStatic
    fun isBannerAd(posType: Int?, posStyle: Int?): Boolean {
        val type = PosType.fromValue(posType ?: 0)
        val style = PosStyle.fromValue(posStyle ?: 0)
        return (PosType.NATIVE == type && bannerStyle.contains(style)) ||
                (type == PosType.BANNER && bannerStyle.contains(style))
    }

    /**
     * For example, NATIVE with VERTICAL_LARGE_2 passes here, and isFullScreenAd also returns true
     * for that same pair.
     */
    @JvmStatic
    fun isNativeAd(posType: Int?, posStyle: Int?): Boolean {
        return PosType.fromValue(posType ?: 0) == PosType.NATIVE
                && nativeStyle.contains(PosStyle.fromValue(posStyle ?: 0))
    }

    @JvmStatic
    fun getPosTypeAndStyleName(posType: Int?, posStyle: Int?): String {
        val type = PosType.fromValue(posType ?: 0)
        val style = PosStyle.fromValue(posStyle ?: 0)
        return "$type $style"
    }

    /**
     * Logs the mapped enum values, not the raw integers. It matches only FLOATER with ICON, the
     * same rule the ChannelPosInfoData overload below repeats.
     */
    @JvmStatic
    fun isFloaterAd(entity: IAdEntity?): Boolean {
        val type = PosType.fromValue(entity?.posType ?: 0)
        val style = PosStyle.fromValue(entity?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isFloaterAd posId=${entity?.posId}, posType=$type, posStyle=$style")
        return type == PosType.FLOATER && style == PosStyle.ICON
    }

    /**
     * The interstitial and reward checks share one shape: the type must match and the style must
     * be FULL. The IAdEntity and ChannelPosInfoData overloads repeat the rule instead of
     * delegating, so any change must be made in both.
     */
    @JvmStatic
    fun isInterstitialAd(adData: IAdEntity?): Boolean {
        val type = PosType.fromValue(adData?.posType ?: 0)
        val style = PosStyle.fromValue(adData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isInterstitialAd placementId=${adData?.placementId}, posType=$type, posStyle=$style")
        return type == PosType.INTERSTITIAL
                && style == PosStyle.FULL
    }

    @JvmStatic
    fun isInterstitialAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val type = PosType.fromValue(channelPosInfoData?.posType ?: 0)
        val style = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isInterstitialAd placementId=${channelPosInfoData?.placementId}, posType=$type, posStyle=$style")
        return type == PosType.INTERSTITIAL
                && style == PosStyle.FULL
    }

    /**
     * Same rule as isInterstitialAd, but with REWARDED as the required type; the log uses
     * placementId rather than posId.
     */
    @JvmStatic
    fun isRewardAd(adData: IAdEntity?): Boolean {
        val type = PosType.fromValue(adData?.posType ?: 0)
        val style = PosStyle.fromValue(adData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isRewardAd placementId=${adData?.placementId}, posType=$type, posStyle=$style")
        return type == PosType.REWARDED
                && style == PosStyle.FULL
    }

    @JvmStatic
    fun isRewardAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val type = PosType.fromValue(channelPosInfoData?.posType ?: 0)
        val style = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isRewardAd placementId=${channelPosInfoData?.placementId}, posType=$type, posStyle=$style")
        return type == PosType.REWARDED
                && style == PosStyle.FULL
    }

    /**
     * Narrower than isAppOpenAd because FULL is rejected: APP_OPEN with FULL gives true there and
     * false here.
     */
    @JvmStatic
    fun isAppOpenAdVerticalLarge(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isAppOpenAdVerticalLarge posType=$posType, posStyle=$posStyle")
        val type = PosType.fromValue(posType ?: 0)
        val style = PosStyle.fromValue(posStyle ?: 0)
        return type == PosType.APP_OPEN
                && style == PosStyle.VERTICAL_LARGE_1
    }

    /**
     * Only NATIVE with VERTICAL_LARGE_2 matches. APP_OPEN, INTERSTITIAL or REWARDED with FULL all
     * return false here.
     */
    @JvmStatic
    fun isFullScreenAd(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isFullScreenAd posType=$posType, posStyle=$posStyle")
        val type = PosType.fromValue(posType ?: 0)
        val style = PosStyle.fromValue(posStyle ?: 0)
        return type == PosType.NATIVE
                && style == PosStyle.VERTICAL_LARGE_2
    }

    /**
     * The style is read here and again inside isBannerAd. Since HORIZONTAL_SMALL is in
     * bannerStyle, the result amounts to a NATIVE or BANNER type with HORIZONTAL_SMALL style, and
     * the middle and large checks follow the same pattern.
     */
    @JvmStatic
    fun isSmallBannerAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        return isBannerAd(channelPosInfoData) && PosStyle.HORIZONTAL_SMALL == posStyle
    }

    @JvmStatic
    fun isMiddleBannerAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        return isBannerAd(channelPosInfoData) && PosStyle.HORIZONTAL_MIDDLE == posStyle
    }

    @JvmStatic
    fun isLargeBannerAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        return isBannerAd(channelPosInfoData) && PosStyle.HORIZONTAL_LARGE == posStyle
    }

    @JvmStatic
    fun isBannerAd(channelPosInfoData: ChannelPosInfoData?) =
            isBannerAd(channelPosInfoData?.posType ?: 0, channelPosInfoData?.posStyle ?: 0)

    @JvmStatic
    fun isFloaterAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posType = PosType.fromValue(channelPosInfoData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isFloaterAd placementId=${channelPosInfoData?.placementId}, posType=$posType, posStyle=$posStyle")
        return posType == PosType.FLOATER && posStyle == PosStyle.ICON
    }

    /**
     * A null entity gives false. Otherwise the raw matSpec integer is compared with the numeric
     * value of Spec.SPEC_WEB_VIEW, and posType and posStyle are not checked.
     */
    @JvmStatic
    fun isH5Ad(adData: IAdEntity?): Boolean {
        if (adData == null) {
            return false
        }
        return adData.matSpec == Spec.SPEC_WEB_VIEW.value
    }
}

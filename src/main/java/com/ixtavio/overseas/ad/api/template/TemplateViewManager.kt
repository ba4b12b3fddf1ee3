/*
 * Turns integer position type and style codes into a template ad view by choosing a template
 * factory for each type and style pair. Factories are created on first need and cached in a
 * concurrent map keyed by the two enum values joined with an underscore, so later calls with the
 * same pair reuse one factory. Pairs with no factory are not cached and yield a null view, which
 * is logged at error level.
 */
package com.ixtavio.overseas.ad.api.template

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.interapi.factory.NativeBannerTemplateFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.NativeFullScreenTemplateFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.NativeLargeTemplateFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.NativeSmallTemplateFactory
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object TemplateViewManager {
    private const val tag = "TemplateViewManager"

    /**
     * Holds only non-null factories, so unsupported pairs miss the cache and are resolved again on
     * every call.
     */
    private val templateViewFactoryMap = ConcurrentHashMap<String, AbstractTemplateViewFactory>()

    /**
     * Only NATIVE and BANNER types have templates, and only for the small, large, icon and both
     * vertical large styles; every other pair returns null.
     */
    private fun createTemplateViewFactory(posType: PosType, posStyle: PosStyle): AbstractTemplateViewFactory? {
        return when (posType) {
            PosType.UNKNOWN_TYPE, PosType.INTERSTITIAL, PosType.REWARDED, PosType.APP_OPEN, PosType.FLOATER -> null
            PosType.NATIVE, PosType.BANNER -> {
                when (posStyle) {
                    PosStyle.UNKNOWN_STYLE, PosStyle.HORIZONTAL_SMALL, PosStyle.HORIZONTAL_MIDDLE, PosStyle.HORIZONTAL_LARGE, PosStyle.FULL, PosStyle.RANK_LIST -> null
                    PosStyle.HORIZONTAL_NATIVE_SMALL -> NativeSmallTemplateFactory()
                    PosStyle.HORIZONTAL_NATIVE_LARGE -> NativeLargeTemplateFactory()
                    PosStyle.ICON -> NativeBannerTemplateFactory()
                    PosStyle.VERTICAL_LARGE_1, PosStyle.VERTICAL_LARGE_2 -> NativeFullScreenTemplateFactory()
                }
            }
        }
    }

    @JvmStatic
    fun generateTemplateView(context: Context, iPosType: Int?, iPosStyle: Int?,
                             templateAdViewAttributes: TemplateAdViewAttributes?): ITemplateAdView? {
        // Null codes are replaced by 0, and a null from fromValue falls back to the unknown enum,
        // which maps to no factory.
        val posType: PosType = PosType.fromValue(iPosType ?: 0) ?: PosType.UNKNOWN_TYPE
        val posStyle: PosStyle = PosStyle.fromValue(iPosStyle ?: 0) ?: PosStyle.UNKNOWN_STYLE
        // For example, a type value of 1 and a style value of 4 give the key "1_4".
        val posTypeAndStyle = "${posType.value}_${posStyle.value}"

        var templateViewFactory = templateViewFactoryMap[posTypeAndStyle]
        if (templateViewFactory == null) {
            templateViewFactory = createTemplateViewFactory(posType, posStyle)
            if (templateViewFactory != null) {
                templateViewFactoryMap[posTypeAndStyle] = templateViewFactory
            }
        }
        // With no factory the safe call yields null without calling anything.
        val templateAdView = templateViewFactory?.createTemplateView(context, templateAdViewAttributes)
        val msg = "generateTemplateView ===> getPosTypeAndStyleName(posType, posStyle)  createTemplateView is:$templateAdView"
        // Null views are logged at error level and real views at debug level.
        if (null == templateAdView) {
            OverseasAdLoaderLogger.e(tag, msg)
        } else {
            OverseasAdLoaderLogger.d(tag, msg)
        }
        return templateAdView
    }
}

/*
 * Turns one fetched IMultipleAd into template ads for display. Ads with an excluded posType yield
 * nothing. ADSERVER-channel ads go to MixTemplateAdFactory and every other channel goes to
 * ThirdTemplateAdFactory; multi-icon ADSERVER ads can expand into several templates.
 * transformTemplateAdList wraps the list build and catches exceptions. It returns the list, an
 * ErrorResult filled with the ad's request fields, and a single-or-icon template type.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.helper

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdHelper
import com.ixtavio.overseas.ad.biz.mix.api.MixTemplateAdFactory
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory

internal object MultipleAdHelper {

    /**
     * 不能创建模版广告的广告位
     */
    private val EXCLUDED_POS_TYPES = arrayOf(
        ChannelPlacement.PosType.UNKNOWN_TYPE.value,
        ChannelPlacement.PosType.INTERSTITIAL.value,
        ChannelPlacement.PosType.REWARDED.value,
        ChannelPlacement.PosType.APP_OPEN.value
    )

    /**
     * 判断广告位是否可以创建模版广告
     */
    private fun isExcludedPosType(posType: Int): Boolean {
        return EXCLUDED_POS_TYPES.contains(posType)
    }

    /**
     * Builds at most one template; returns null for excluded posTypes or when the chosen factory
     * yields null.
     */
    @JvmStatic
    fun createTemplateAd(context: Context?, multipleAd: IMultipleAd): ITemplateAd? {
        if (isExcludedPosType(multipleAd.posType)){
            return null
        }
        // Only ADSERVER goes to the mix factory; any other channel value, including unrecognized
        // ones, goes to the third-party factory.
        return when (multipleAd.channel) {
            Channel.ADSERVER.value -> {
                MixTemplateAdFactory.createTemplateAd(context, multipleAd)
            }
            else -> {
                ThirdTemplateAdFactory.createTemplateAd(context, multipleAd)
            }
        }
    }

    /**
     * Unlike createTemplateAd, this never returns null; an empty list means nothing could be
     * built.
     */
    @JvmStatic
    fun createTemplateAdList(context: Context?, multipleAd: IMultipleAd): List<ITemplateAd> {
        if (isExcludedPosType(multipleAd.posType)){
            return emptyList()
        }
        val iTemplateAdList = mutableListOf<ITemplateAd>()
        val isMultiIconAd = MixAdHelper.isMultiIconAd(multipleAd)
        when (multipleAd.channel) {
            Channel.ADSERVER.value -> {
                // A multi-icon ADSERVER ad adds every template createTemplateAds returns;
                // otherwise at most one template is added.
                when (isMultiIconAd) {
                    true -> {
                        iTemplateAdList += MixTemplateAdFactory.createTemplateAds(
                            context,
                            multipleAd
                        )
                    }
                    false -> {
                        val abstractTemplateAd =
                            MixTemplateAdFactory.createTemplateAd(context, multipleAd)
                        // A null from the factory leaves the list empty instead of adding a null
                        // entry.
                        abstractTemplateAd?.let {
                            iTemplateAdList += it
                        }
                    }
                }
            }
            else -> {
                val abstractTemplateAd =
                    ThirdTemplateAdFactory.createTemplateAd(context, multipleAd)
                abstractTemplateAd?.let {
                    iTemplateAdList += it
                }
            }
        }
        return iTemplateAdList
    }

    /**
     * Exceptions from list creation are logged and treated as an empty list, so the outcome is
     * reported through the ErrorResult instead of thrown.
     */
    @JvmStatic
    fun transformTemplateAdList(
        context: Context?,
        multipleAd: IMultipleAd
    ): TransformTemplateAdListResult {
        val errorResult: ErrorResult
        val isMultiIconAd = MixAdHelper.isMultiIconAd(multipleAd)
        var exception: Exception? = null
        val iTemplateAdList = try {
            createTemplateAdList(context, multipleAd)
        } catch (e: Exception) {
            AdLogUtils.e("MultipleAdHelper", "getTemplateAdList error:", e)
            exception = e
            emptyList()
        }
        // Empty covers both a caught exception and factories that built nothing; in the latter
        // case the message ends with "Exception:null".
        if (iTemplateAdList.isEmpty()) {
            val channel = Channel.fromValue(multipleAd.channel)
            val posStyleAndName = OvAdStyleUtil.getPosTypeAndStyleName(multipleAd)
            val msg = "create templateAd from multipleAd err!!!," +
                "ad channel is :$channel ," +
                "ad style is:$posStyleAndName , Exception:${exception?.stackTraceToString()}"
            // rawData goes only to this log and stays out of the ErrorResult message.
            OverseasAdLoaderLogger.e(
                "MultipleAdHelper",
                "$msg\n rawData:${multipleAd.rawData}"
            )
            errorResult = ErrorResult(
                OverseasAdError.MixAdError.ERR_CODE_CREATE_TEMPLATE_AD_ERR,
                msg
            )
        } else {
            errorResult = ErrorResult(OverseasAdError.ERROR_CODE_SUCCESS, "NO ERROR, SUCCESS")
        }
        // Success and failure results both receive the ad's identifying fields.
        val filledErrorResult = fillErrorResult(errorResult, multipleAd)
        // The type follows isMultiIconAd even on failure or for non-ADSERVER channels.
        val type =
            if (isMultiIconAd) TemplateAdType.TEMPLATE_TYPE_ICON_ADS else TemplateAdType.TEMPLATE_TYPE_SINGLE
        return TransformTemplateAdListResult(filledErrorResult, iTemplateAdList, type)
    }

    /**
     * Mutates the given ErrorResult in place through apply and returns that same instance; null
     * ids become empty strings.
     */
    private fun fillErrorResult(errorResult: ErrorResult, multipleAd: IMultipleAd): ErrorResult {
        return errorResult.apply {
            setChannel(multipleAd.channel)
            setPosId(multipleAd.posId ?: "")
            setPlacementId(multipleAd.placementId ?: "")
            setCostTime(multipleAd.costTime)
            setChainId(multipleAd.chainId)
            setReqId(multipleAd.adReqId ?: "")
            setMediaReqId(multipleAd.mediaReqId ?: "")
            setPosStyle(multipleAd.posStyle)
            setPosType(multipleAd.posType)
        }
    }

    /**
     * errorResult is private and so has no public getter, yet the generated equals, hashCode,
     * toString and copy still include it.
     */
    data class TransformTemplateAdListResult(
        private val errorResult: ErrorResult,
        val iTemplateAdList: List<ITemplateAd>?,
        val templateAdType: TemplateAdType
    )
}

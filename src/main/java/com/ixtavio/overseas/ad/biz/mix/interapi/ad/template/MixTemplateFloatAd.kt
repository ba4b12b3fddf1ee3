/*
 * Adapts an IAdData to the float template ad and mix ad interfaces by reading each value straight
 * from adData, with null strings turned into empty strings. No state is kept beyond adData and the
 * log tag, so every getter reflects adData at the moment it is called.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

class MixTemplateFloatAd(context: Context, adData: IAdData) : AbsFloatTemplateAd(context, adData), IViewMonitorListener, IMixAd {


    private val logTag = "MixTemplateFloatAdImpl"

    override fun getImageUrl(): String {
        return adData.picUrl ?: ""
    }

    override fun getLogTag(): String {
        return logTag
    }

    override fun getMediaReqId(): String = adData.mediaReqId ?: ""

    /**
     * Delegates to getAdReqId, so the request id and the ad request id are always the same
     * adData.reqId value.
     */
    override fun getReqId(): String = getAdReqId()

    override fun isAdValid(): Boolean = adData.isAdValid

    /**
     * The custom request id is the media request id, not reqId.
     */
    override fun getCustomReqId(): String = getMediaReqId()

    override fun getRawAdData(): IAdData? = adData

    override fun getTraceId(): String = adData.traceId ?: ""

    override fun getChainId(): String = adData.chainId ?: ""

    override fun getAppInfo(): AppInfo? = adData.appInfo

    override fun getAdReqId(): String = adData.reqId ?: ""

    override fun getAdId(): String = adData.id ?: ""

    /**
     * Brand ads take their URL from AcsAdUtils. All other ads use the jump URL built by
     * MixAdUtils.
     */
    override fun getAdUrl(): String {
        return if (adData.isBrandAd) {
            AcsAdUtils.getAdUrl(adData)
        } else {
            MixAdUtils.getJumpUrl(adData)
        }
    }

    override fun getUiType(): Int = adData.uiType

    override fun getCreative(): Int = adData.creative

    /**
     * A fixed channel value is returned whatever adData holds.
     */
    override fun getChannel(): Int = 5

}

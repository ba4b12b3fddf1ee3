package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

class MixTemplateFloatAd(context: Context, adData: IAdData) : AbsFloatTemplateAd(context, adData), IViewMonitorListener, IMixAd {


    private val adData: IAdData


    private val logTag = "MixTemplateFloatAdImpl"


    init {
        this.adData = adData
    }



    override fun getImageUrl(): String {
        return adData.picUrl ?: ""
    }

    override fun getLogTag(): String {
        return logTag
    }

    override val mediaReqId: String
        get() = adData.mediaReqId ?: ""

    override val reqId: String
        get() = adReqId

    override val isAdValid: Boolean
        get() = adData.isAdValid

    override val customReqId: String
        get() = mediaReqId

    override val rawAdData: IAdData?
        get() = adData

    override val traceId: String
        get() = adData.traceId ?: ""


    override val chainId: String
        get() = adData.chainId ?: ""

    override val appInfo: AppInfo?
        get() = adData.appInfo

    override val adReqId: String
        get() = adData.reqId ?: ""

    override val adId: String
        get() = adData.id ?: ""

    override val adUrl: String
        get() {
            return if (adData.isBrandAd) {
                AcsAdUtils.getAdUrl(adData)
            } else {
                MixAdUtils.getJumpUrl(adData)
            }
        }

    override val uiType: Int
        get() = adData.uiType

    override val creative: Int
        get() = adData.creative

    override val channel: Int
        get() = 5

}

package com.ixtavio.overseas.ad.strategy.api

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdLoadParam
import com.ixtavio.overseas.ad.api.IBaseAdListener
import com.ixtavio.overseas.ad.api.IIconAdsListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * 拦截工具类
 */
open class BaseInterceptUtil{

    private fun buildInterceptResult(posId: String?, adLoadParams: IAdLoadParam?,code:Int?,msg:String?): ErrorResult {
        val realMediaReqId = adLoadParams?.getLoadMediaReqId() ?: ""
        val realReqId = adLoadParams?.getLoadAdReqId() ?: ""
        AdLogUtils.e("Oversea Ad InterceptUtil", "stop load because intercept !  ===> podId:${posId} chainId: mediaReqId:${realMediaReqId} reqId:${realReqId} code:${code} msg:${msg} ")

        val errorResult = ErrorResult(code?:-1, msg.toString())
        errorResult.chainId = ""
        errorResult.posId = posId?:""
        errorResult.mediaReqId = realMediaReqId
        errorResult.reqId = realReqId
        val realRequestType = adLoadParams?.getAdRequestType() ?: AdRequestType.UNKNOW
        errorResult.setAdRequestType(realRequestType)
        EventReportUtils.reportInterceptError(ContextHelper.getAppContext(), posId, "",realMediaReqId,realReqId, code ?: -1)

        return errorResult
    }

    fun loadAdParamIntercept(posId: String?, adLoadParams: IAdLoadParam?, iBaseAdListener: IBaseAdListener?): ErrorResult? {
        if (iBaseAdListener == null) {
            return buildInterceptResult(posId, adLoadParams,1093,"listener is null!")
        }
        return baseIntercept(posId, adLoadParams)
    }

    fun admobIconAdsIntercept(posId: String?, reqNativeAdParams: IAdLoadParam?, iconAdsListener: IIconAdsListener?): ErrorResult? {
        return baseIntercept(posId, reqNativeAdParams)
    }

    fun baseIntercept(posId: String?, adLoadParams: IAdLoadParam?): ErrorResult? {
        if (adLoadParams == null) {
            return buildInterceptResult(posId?:"", null,1094,"param is null!")
        }
        if (posId.isNullOrEmpty()) {
            return buildInterceptResult(posId, adLoadParams,1095,"posId is null!")
        }
        if (!StrategyUtils.hasAdStrategyUrl()) {
            return buildInterceptResult(posId, adLoadParams,10010,"region does not support.")
        }
        if (!AdInitCallbacks.hasStartInit) {
            return buildInterceptResult(posId, adLoadParams,1099,"SDK is not init!")
        }
        return null
    }


    /**
     * mix策略拦截工具类
     */
    fun mixChannelIntercept(posId: String?, adLoadParams: IAdLoadParam?): ErrorResult? {
        val posIdInfoData = AdStrategyLoader.getInstance().getPosIdInfoData(posId)
        if (posIdInfoData == null) {
            if (AdStrategyLoader.getInstance().commonStrategyInfo == null) {
                return buildInterceptResult(posId, adLoadParams,10002,"obtain strategy is null.")
            }
            return buildInterceptResult(posId, adLoadParams,10003,"the posId strategy is null")
        }

        val adServerUrl = AdStrategyLoader.getInstance().getAdServerUrl(ContextHelper.getAppContext()) ?: ""
        if (adServerUrl.isEmpty()) {
            return buildInterceptResult(posId, adLoadParams,10012,"the adServerUrl is null.")
        }

        var errorResult = strategyIntercept(posId, adLoadParams, posIdInfoData)
        if (errorResult != null) {
            return errorResult
        }
        val placementId = StrategyUtils.getPlacementIdByChannel(posIdInfoData,Channel.ADSERVER.value);
        if (placementId.isNullOrEmpty()) {
            return buildInterceptResult(posId, adLoadParams,10013,"the adServer placementId is null.")
        }
        return null
    }

    fun strategyIntercept(posId: String?, adLoadParams: IAdLoadParam?, posIdInfoData: PosIdInfoData?): ErrorResult? {
        if (posIdInfoData == null) {
            if (AdStrategyLoader.getInstance().commonStrategyInfo == null) {
                return buildInterceptResult(posId, adLoadParams,10002,"obtain strategy is null.")
            }
            return buildInterceptResult(posId, adLoadParams,10003,"the posId strategy is null")
        }
        if (!AdFrequencyDelegate.canRequestAd(AppManager.getInstance().context, posIdInfoData)) {
            return buildInterceptResult(posId, adLoadParams,10015,"the ad frequency limit has been reached.")
        }
        if (StrategyUtils.isUserProtection(posId, AppManager.getInstance().activeTime)) {
            return buildInterceptResult(posId, adLoadParams,10009,"during the user protection period.")
        }
        return null
    }

}

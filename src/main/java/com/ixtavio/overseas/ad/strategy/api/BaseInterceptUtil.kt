/*
 * Runs ordered checks before an ad load and turns the first failing check into an ErrorResult. A
 * null return means the load may go ahead. baseIntercept checks the params, the posId, the
 * strategy address and the init flag. mixChannelIntercept checks the per-posId strategy, the ad
 * server address, frequency and user protection (through strategyIntercept), and finally the
 * ADSERVER placement id. Every failure passes through buildInterceptResult, which logs it, copies
 * the request ids and request type, and reports an intercept event.
 */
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

    /**
     * Missing params give empty request ids and the UNKNOW request type. A null code becomes -1 in
     * both the result and the report. A null msg becomes the text "null" through toString.
     */
    private fun buildInterceptResult(posId: String?, adLoadParams: IAdLoadParam?,code:Int?,msg:String?): ErrorResult {
        val realMediaReqId = adLoadParams?.getLoadMediaReqId() ?: ""
        val realReqId = adLoadParams?.getLoadAdReqId() ?: ""
        AdLogUtils.e("Oversea Ad InterceptUtil", "stop load because intercept !  ===> podId:${posId} chainId: mediaReqId:${realMediaReqId} reqId:${realReqId} code:${code} msg:${msg} ")

        val errorResult = ErrorResult(code?:-1, msg.toString())
        // chainId is always set to an empty string on intercept results.
        errorResult.chainId = ""
        errorResult.posId = posId?:""
        errorResult.mediaReqId = realMediaReqId
        errorResult.reqId = realReqId
        val realRequestType = adLoadParams?.getAdRequestType() ?: AdRequestType.UNKNOW
        errorResult.setAdRequestType(realRequestType)
        EventReportUtils.reportInterceptError(ContextHelper.getAppContext(), posId, "",realMediaReqId,realReqId, code ?: -1)

        return errorResult
    }

    /**
     * The listener check runs first. If both the listener and the params are null, the result
     * carries ERROR_CODE_LISTENER_IS_NULL.
     */
    fun loadAdParamIntercept(posId: String?, adLoadParams: IAdLoadParam?, iBaseAdListener: IBaseAdListener?): ErrorResult? {
        if (iBaseAdListener == null) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.ParamError.ERROR_CODE_LISTENER_IS_NULL,"listener is null!")
        }
        return baseIntercept(posId, adLoadParams)
    }

    fun admobIconAdsIntercept(posId: String?, reqNativeAdParams: IAdLoadParam?, iconAdsListener: IIconAdsListener?): ErrorResult? {
        return baseIntercept(posId, reqNativeAdParams)
    }

    /**
     * Order decides the reported code. For example, null params with an empty posId return
     * ERROR_CODE_PARAM_IS_NULL, because the posId check is never reached.
     */
    fun baseIntercept(posId: String?, adLoadParams: IAdLoadParam?): ErrorResult? {
        if (adLoadParams == null) {
            return buildInterceptResult(posId?:"", null,OverseasAdError.ParamError.ERROR_CODE_PARAM_IS_NULL,"param is null!")
        }
        if (posId.isNullOrEmpty()) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.ParamError.ERROR_CODE_POS_ID_IS_NULL,"posId is null!")
        }
        // The strategy-address check comes before the init check, so a region without support
        // reports ERROR_CODE_NOT_SUPPORT even before init.
        if (!StrategyUtils.hasAdStrategyUrl()) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_NOT_SUPPORT,"region does not support.")
        }
        if (!AdInitCallbacks.hasStartInit) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.InitError.ERROR_CODE_SDK_NO_INIT,"SDK is not init!")
        }
        return null
    }


    /**
     * mix策略拦截工具类
     */
    fun mixChannelIntercept(posId: String?, adLoadParams: IAdLoadParam?): ErrorResult? {
        // A missing per-posId strategy is split into two cases. If commonStrategyInfo is also
        // null, the whole strategy is missing. Otherwise only this posId is missing.
        val posIdInfoData = AdStrategyLoader.getInstance().getPosIdInfoData(posId)
        if (posIdInfoData == null) {
            if (AdStrategyLoader.getInstance().commonStrategyInfo == null) {
                return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_OBTAIN_STRATEGY_IS_NULL,"obtain strategy is null.")
            }
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_POS_ID_STRATEGY_IS_NULL,"the posId strategy is null")
        }

        // A null server address is treated as empty and rejected.
        val adServerUrl = AdStrategyLoader.getInstance().getAdServerUrl(ContextHelper.getAppContext()) ?: ""
        if (adServerUrl.isEmpty()) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_AD_SERVER_URL_IS_NULL,"the adServerUrl is null.")
        }

        // posIdInfoData is non-null here, so strategyIntercept only adds the frequency and
        // user-protection checks.
        var errorResult = strategyIntercept(posId, adLoadParams, posIdInfoData)
        if (errorResult != null) {
            return errorResult
        }
        // Only the placement id for the ADSERVER channel is checked. Null and empty both fail.
        val placementId = StrategyUtils.getPlacementIdByChannel(posIdInfoData,Channel.ADSERVER.value);
        if (placementId.isNullOrEmpty()) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_AD_SERVER_PLACEMENT_ID_IS_NULL,"the adServer placementId is null.")
        }
        return null
    }

    /**
     * Frequency is checked before protection. A posId that is both rate-limited and protected
     * reports ERROR_CODE_AD_FREQUENCY.
     */
    fun strategyIntercept(posId: String?, adLoadParams: IAdLoadParam?, posIdInfoData: PosIdInfoData?): ErrorResult? {
        if (posIdInfoData == null) {
            if (AdStrategyLoader.getInstance().commonStrategyInfo == null) {
                return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_OBTAIN_STRATEGY_IS_NULL,"obtain strategy is null.")
            }
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_POS_ID_STRATEGY_IS_NULL,"the posId strategy is null")
        }
        if (!AdFrequencyDelegate.canRequestAd(AppManager.getInstance().context, posIdInfoData)) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_AD_FREQUENCY,"the ad frequency limit has been reached.")
        }
        // StrategyUtils decides protection from the posId and the app's activeTime.
        if (StrategyUtils.isUserProtection(posId, AppManager.getInstance().activeTime)) {
            return buildInterceptResult(posId, adLoadParams,OverseasAdError.StrategyError.ERROR_CODE_USER_PROTECTION,"during the user protection period.")
        }
        return null
    }

}

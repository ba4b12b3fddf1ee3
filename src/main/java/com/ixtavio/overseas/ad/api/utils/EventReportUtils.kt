/*
 * Builds analytics event maps for ad request results, exposure, show, play, click, close,
 * interception, filtering, third-party SDK init errors, privacy consent and exceptions, and hands
 * each map to EventReportDelegate.onEvent. Every report except recordPurposesConsentEvent is sent
 * only when EventReportDelegate.isEventReportOpen() returns true. Most reports also reject a null
 * ad or error result first. They then start a fresh coroutine on Dispatchers.IO, so the caller
 * returns at once. Inside that coroutine they look up the position's strategy data through
 * AdStrategyDelegate, fill a new string map, queue a delayed log through AdLogUtils and send the
 * map, while the remaining reports pass their arguments to closure classes that run as the
 * coroutine block. Failures inside the coroutines are caught and logged, not rethrown.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.util.ArrayMap

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.FeedbackReason
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.LoadAdErrorResultManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A stateless singleton: each call builds its own map and its own CoroutineScope, so nothing
 * carries over between reports.
 */
object EventReportUtils {

    private const val TAG = "OVERSEAS_AD:REPORT:EventReportUtils"

    /**
     * Returns a new mutable map on each call, seeded with appId and sdkVersion, so callers can add
     * their own keys without affecting other reports. ArrayMap starts with room for 10 entries and
     * grows as callers add more.
     */
    internal fun getCmnEventMap(): MutableMap<String, String?> {
        return ArrayMap<String, String?>(10).apply {
            this["appId"] = AppManager.getInstance().getAppId()
            this["sdkVersion"] = CmnUtils.getSdkVerName()
        }
    }

    /**
     * Shorthand for an exposure report that always sends reqRet "1" together with the
     * EXPOSE_SUCCESS code from ResponseErr.Expose.
     */
    @JvmStatic
    /**
     * 上报广告曝光成功事件
     */
    fun recordAdExpEvent(baseAd: IBaseAd?) {
        recordAdExpEvent(baseAd, "1", ResponseErr.Expose.EXPOSE_SUCCESS.value)
    }

    /**
     * Sends a "mix_fr_expose" event. Unlike the other events here, it goes out through the
     * four-argument onEvent, carrying the extra "102" argument and an event id derived from the ad
     * id and ad source.
     */
    @JvmStatic
    /**
     * 上报广告曝光事件
     */
    fun recordAdExpEvent(baseAd: IBaseAd?, reqRet: String?, errCode: Int?) {
        // The outer try only guards setting up the coroutine. Exceptions thrown later inside the
        // launched block are handled by the inner try, because the block runs after this method
        // has returned.
        try {
            // The switch is checked before the null check, so a null ad is not logged while
            // reporting is off.
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            if (baseAd == null) {
                CmnLogUtils.d(TAG, "recordAdExpEvent: OVERSEAS_AD:REPORT_AD_EXPOSE  baseAd == null")
                return
            }

            // Each call creates its own scope on the IO dispatcher and never cancels it. The
            // report runs fire-and-forget, so the caller gets no result and cannot wait for it.
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    // Strategy data may be null. The fields below then fall back to "" for stgId
                    // and expIds, and to "0" for sttype.
                    val stgData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    getCmnEventMap().apply {
                        this["dataType"] = "mix_fr_expose"
                        this["reqId"] = baseAd.reqId
                        this["chainId"] = baseAd.chainId
                        this["traceId"] = baseAd.traceId
                        this["mdPos"] = baseAd.placementId
                        this["adPos"] = baseAd.posId
                        this["adId"] = baseAd.adId
                        this["adSpec"] = baseAd.creative.toString()
                        this["placementId"] = baseAd.placementId
                        this["adSource"] = AdStrategyDelegate.getAdSource(baseAd.channel)
                        this["sdkVersion"] = CmnUtils.getSdkVerName()
                        this["stgId"] = stgData?.strategyId ?: ""
                        // sttype defaults to "0" here, while reportClick defaults it to "".
                        this["sttype"] =stgData?.sttype?.toString() ?: 0.toString()
                        this["expIds"] = stgData?.expIds ?: ""
                        this["posType"] = baseAd.posType.toString()
                        this["posStyle"] = baseAd.posStyle.toString()
                        // When the ad has no request type, UNKNOW's value is sent, so reqType is
                        // never blank.
                        this["reqType"] = (baseAd.adRequestType?.value ?: AdRequestType.UNKNOW.value).toString()
                        this["mediation"] = baseAd.mediationName
                        this["mediaTransparency"] =baseAd.mediaTransparency ?: ""
                        this["obtainType"] = baseAd.obtainType.toString()
                        // Kotlin's toString on a null String? or Int? gives the text "null". A
                        // null reqRet or errCode is therefore sent as "null", not left out.
                        this["reqRet"] = reqRet.toString()
                        this["errCode"] = errCode.toString()
                        this["adInfo"] = ReportInfoDelegate.getAdInfo(baseAd)
                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsRecordAdExpEventClosure(dataMap))
                        // The ad id and ad source are joined with "&" and then encoded. For
                        // example, adId "a1" with source "s" is encoded from "a1&s".
                        val tags = UrlCoderTool.encode(baseAd.adId + "&" + AdStrategyDelegate.getAdSource(baseAd.channel))
                        // Every '-' in the encoded text becomes '$'. An encoded value of abc-1
                        // would give the event id abc$1.
                        val eventId = tags.replace("-", "\$")
                        // Sends through the overload that also takes the "102" argument and the
                        // event id built above. Every other report here uses the two-argument
                        // form.
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap, "102", eventId)
                    }
                }catch (e:Exception){
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        }catch (e:Exception){
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Shorthand for a close report with FeedbackReason.NONE, which leaves the feedback key out of
     * the event.
     */
    @JvmStatic
    /**
     * 上报广告Close事件(无反馈原因)
     */
    fun reportClose(baseAd: IBaseAd?) {
        reportClose(baseAd, FeedbackReason.NONE.i)
    }

    /**
     * Sends a "mix_fr_close" event. Unlike the other reports, all of its checks run on the calling
     * thread before the try block.
     */
    @JvmStatic
    /**
     * 上报广告Close事件
     */
    fun reportClose(baseAd: IBaseAd?, feedbackReason: Int?) {
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }

        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdCloseEvent OVERSEAS_AD:REPORT_AD_CLOSE  ad is null !!!",)
            return
        }

        // A null reason stops the report here. Callers wanting "no reason" must pass
        // FeedbackReason.NONE.i, not null.
        if(feedbackReason==null){
            CmnLogUtils.e(TAG, "recordAdCloseEvent OVERSEAS_AD:REPORT_AD_CLOSE  feedbackReason  is null !!!")
            return
        }
        // A destroyed ad is dropped silently, with no log line, so closing an ad after destroy
        // sends nothing.
        if(baseAd.isDestroyed){
            return
        }

        try {
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    val stgData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    getCmnEventMap().apply {
                        this["dataType"] = "mix_fr_close"
                        this["reqId"] = baseAd.reqId
                        this["chainId"] = baseAd.chainId
                        this["traceId"] = baseAd.traceId
                        this["adPos"] = baseAd.posId
                        this["mdPos"] = baseAd.placementId
                        this["placementId"] = baseAd.placementId
                        this["adId"] = baseAd.adId
                        this["adSpec"] = baseAd.creative.toString()
                        this["adSource"] = AdStrategyDelegate.getAdSource(baseAd.channel)
                        this["sdkVersion"] = CmnUtils.getSdkVerName()
                        // Both flags are sent as "1" or "0".
                        this["isRewardGet"] = if (baseAd.isEarnedReward()) "1" else "0"
                        // Unlike the exposure and click events, stgId has no "" fallback here, so
                        // it is null when no strategy data exists.
                        this["stgId"] = stgData?.strategyId
                        this["isVideoAd"] = if (baseAd.isVideo) "1" else "0"
                        this["sttype"] = stgData?.sttype?.toString() ?: 0.toString()
                        val feedbackReason = feedbackReason ?: FeedbackReason.NONE.i
                        // The feedback key is present only for a real reason. With NONE, the event
                        // has no feedback entry at all.
                        if (feedbackReason != FeedbackReason.NONE.i) {
                            this["feedback"] = feedbackReason.toString()
                        }
                        this["posType"] = baseAd.posType.toString()
                        this["posStyle"] = baseAd.posStyle.toString()
                        this["reqType"] = (baseAd.adRequestType?.value ?: AdRequestType.UNKNOW.value).toString()
                        this["mediation"] = baseAd.mediationName
                        this["mediaTransparency"] =baseAd.mediaTransparency ?: ""
                        this["adInfo"] = ReportInfoDelegate.getAdInfo(baseAd)
                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsReportCloseClosure(dataMap))
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                    }
                }catch (e:Exception){
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        }catch (e:Exception){
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * Older form of the request-error report. It takes the current chainId separately, while
     * lastChainId comes from the error result, so the two can differ here; in the newer overload
     * both come from the error result.
     */
    @JvmStatic
    /**
     * 上报广告请求结果错误事件
     */
    @Deprecated(message = "use {@link recordAdResEventError} instead")
    fun recordAdResEventError(chainId: String?, mediaPosId: String?, isCache: Boolean?, ivtInitInfo: String?, errorResult: IErrorResult?) {
        // The null check runs before the switch check, so a null error result is logged even when
        // reporting is off.
        if(errorResult==null){
            CmnLogUtils.e(TAG, "recordAdResEventError OVERSEAS_AD:REPORT_AD_RES  thirdErrorResult is null !!!")
            return
        }
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            val scope = CoroutineScope(Dispatchers.IO)

            scope.launch {
                try {
                    val stgData = AdStrategyDelegate.getPosIdInfoData(mediaPosId)
                    // Builds its own map instead of calling getCmnEventMap, so it sets appId and
                    // sdkVersion itself. The map starts with room for 16 entries.
                    ArrayMap<String, String?>(16).apply {
                        put("appId", AppManager.getInstance().getAppId())
                        put("dataType", "mix_fr_res")
                        put("chainId", chainId)
                        put("lastChainId", errorResult.chainId)
                        put("reqId", errorResult.reqId)
                        put("mdPos", errorResult.placementId)
                        put("adPos", mediaPosId)
                        put("placementId", errorResult.placementId)
                        // isCache is "1" only when the argument is exactly true. Both null and
                        // false give "0".
                        put("isCache", if (isCache == true) "1" else "0")
                        put("stgId", stgData?.strategyId ?: "")
                        put("adSource", AdStrategyDelegate.getAdSource(errorResult.channel))
                        // reqRet "0" marks a failed request result; recordAdResEventSuccess sends
                        // "1" under the same dataType.
                        put("reqRet", "0")
                        put("errCode", errorResult.errCode.toString())
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", stgData?.expIds ?: "")
                        // A missing strategy, or one without sttype, is sent as "0".
                        put("sttype", (stgData?.sttype?: 0).toString())
                        put("reqType", (errorResult.adRequestType?.value ?: AdRequestType.UNKNOW.value).toString())
                        // ivtInitInfo is passed through as given and may be null.
                        put("ivt_sdk_init_info", ivtInitInfo)
                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsRecordAdResEventErrorDeprecatedClosure(dataMap))
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                    }
                } catch (e: Exception) {
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        } catch (e: Exception) {
           AdLogUtils.e(TAG,e)
        }
    }


    /**
     * Sends a "mix_fr_res" failure event built only from the error result. The position, chainId
     * and lastChainId all come from that result.
     */
    @JvmStatic
    /**
     * 上报广告请求结果自定义错误事件
     */
    fun recordAdResEventError(errorResult: IErrorResult?, isCache: Boolean?, adRequestType:AdRequestType?, ivtInitInfo: String?) {
        if(errorResult==null){
            CmnLogUtils.e(TAG, "recordAdResEventError OVERSEAS_AD:REPORT_AD_RES  thirdErrorResult is null !!!")
            return
        }

        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            val scope = CoroutineScope(Dispatchers.IO)

            scope.launch {
                try {
                    // The strategy is looked up by the error result's own posId, not by a separate
                    // argument.
                    val stgData = AdStrategyDelegate.getPosIdInfoData(errorResult.posId)
                    ArrayMap<String, String?>(16).apply {
                        put("appId", AppManager.getInstance().getAppId())
                        put("dataType", "mix_fr_res")
                        put("chainId", errorResult.chainId)
                        put("lastChainId", errorResult.chainId)
                        put("reqId", errorResult.reqId)
                        put("mdPos", errorResult.placementId)
                        put("adPos", errorResult.posId)
                        put("placementId", errorResult.placementId)
                        put("reqType", (adRequestType?.value ?: AdRequestType.UNKNOW.value).toString())
                        put("isCache", if (isCache == true) "1" else "0")
                        put("stgId", stgData?.strategyId ?: "")
                        put("adSource", AdStrategyDelegate.getAdSource(errorResult.channel))
                        put("reqRet", "0")
                        put("errCode", errorResult.errCode.toString())
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", stgData?.expIds ?: "")
                        put("sttype", (stgData?.sttype?: 0).toString())
                        // This second put replaces the reqType written above. The value sent
                        // prefers the adRequestType argument, then the error result's own request
                        // type, then UNKNOW.
                        put("reqType", (adRequestType?.value ?: errorResult.adRequestType?.value ?: AdRequestType.UNKNOW.value).toString())
                        put("ivt_sdk_init_info", ivtInitInfo)

                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsRecordAdResEventErrorClosure(dataMap))
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                    }
                } catch (e: Exception) {
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG,e)
        }
    }

    /**
     * Sends a "mix_fr_res" success event (reqRet "1") for a loaded ad, with extra fields for ads
     * of the ADSERVER channel.
     */
    @JvmStatic
    /**
     * 上报广告请求结果成功事件
     */
    fun recordAdResEventSuccess(baseAd: IBaseAd?, isCache: Boolean?, ret: String?, ivtInitInfo: String?) {
        if(baseAd==null){
            CmnLogUtils.e(TAG, "recordAdResEventSuccess OVERSEAS_AD:REPORT_AD_RES  baseAd is null !!!")
            return
        }

        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    // Logs the coroutine context and thread name so the debug log shows which IO
                    // worker ran the report.
                    val coroutineContext = this.coroutineContext
                    val threadName = Thread.currentThread().name
                    CmnLogUtils.d(TAG, "recordAdResEventSuccess coroutine=$coroutineContext, thread=$threadName ")

                    val stgData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    val mediaPosId = baseAd.posId
                    val channel = baseAd.channel

                    ArrayMap<String, String?>(16).apply {
                        put("appId", AppManager.getInstance().getAppId())
                        put("dataType", "mix_fr_res")
                        put("chainId", baseAd.chainId)
                        put("lastChainId", baseAd.chainId)
                        put("reqId", baseAd.reqId)
                        put("mdPos", baseAd.placementId)
                        put("adPos", mediaPosId)
                        put("placementId", baseAd.placementId)
                        put("isCache", if (isCache == true) "1" else "0")
                        put("stgId", stgData?.strategyId ?: "")
                        put("adSource", AdStrategyDelegate.getAdSource(channel))
                        put("reqRet", "1")
                        put("sdkVersion", CmnUtils.getSdkVerName())
                        put("expIds", stgData?.expIds ?: "")
                        put("sttype", (stgData?.sttype?: 0).toString())
                        put("adId", baseAd.adId)
                        // Copied to a local val so the `is IAdData` check below can smart-cast it
                        // for the property reads inside the branch.
                        val rawData = baseAd.rawData
                        // 渠道5且原始数据为IAdData时补充自有广告字段
                        if(channel==Channel.ADSERVER.value && rawData is IAdData){
                            // ret is sent only inside this branch, so ads from any other channel
                            // never carry it, whatever the caller passed.
                            put("ret", ret)
                            put("adServerSource", rawData.admSource.toString())
                            // offlineShow is sent as "1" or "0".
                            put("offlineShow", if (rawData.offlineShow) "1" else "0")
                            put("matSpec", rawData.matSpec.toString())
                        }
                        put("posType", baseAd.posType.toString())
                        put("posStyle", baseAd.posStyle.toString())
                        put("reqType", (baseAd.adRequestType?.value ?: AdRequestType.UNKNOW.value).toString())
                        put("adInfo", ReportInfoDelegate.getAdInfo(baseAd))
                        put("ivt_sdk_init_info", ivtInitInfo)
                        put("mediation", baseAd.mediationName)
                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsRecordAdResEventSuccessClosure(dataMap))
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                    }
                } catch (e: Exception) {
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG,e)
        }
    }


    /**
     * Sends a "mix_fr_play" event. enterId and exposeDur are copied unchanged and may be null.
     */
    @JvmStatic
    /**
     * 上报广告播放事件
     */
    fun reportPlay(baseAd: IBaseAd?,enterId: String? ,exposeDur:String?) {
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }

        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdPlayEvent OVERSEAS_AD:REPORT_AD_PLAY  ad is null !!!")
            return
        }

        try {
            // The channel and style names are logged on the calling thread before the coroutine
            // starts, so the log appears even if the report body later fails.
            CmnLogUtils.d(TAG, "reportPlay channel=${OvAdStyleUtil.getChannelName(baseAd.channel)}" +
                    " posType and posStyle = ${OvAdStyleUtil.getPosTypeAndStyleName(baseAd)}")
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    val stgData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    getCmnEventMap().apply {
                        this["dataType"] = "mix_fr_play"
                        this["chainId"] = baseAd.chainId
                        this["traceId"] = baseAd.traceId
                        this["adPos"] = baseAd.posId
                        this["placementId"] = baseAd.placementId
                        this["mdPos"] = baseAd.placementId
                        this["stgId"] = stgData?.strategyId ?: ""
                        this["reqId"] = baseAd.reqId
                        this["adSpec"] = baseAd.creative.toString()
                        this["adSource"] = AdStrategyDelegate.getAdSource(baseAd.channel)
                        this["sdkVersion"] = CmnUtils.getSdkVerName()
                        this["sttype"] = (stgData?.sttype?: 0).toString()
                        this["enterId"] = enterId
                        this["adId"] = baseAd.adId
                        this["exposeDur"] = exposeDur
                        this["posType"] = baseAd.posType.toString()
                        this["posStyle"] = baseAd.posStyle.toString()
                        val rawData = baseAd.rawData
                        // matSpec is added only for ADSERVER-channel ads whose raw data is
                        // IAdData. Other play events have no such key.
                        if(baseAd.channel == Channel.ADSERVER.value && rawData is IAdData){
                            this["matSpec"] = rawData.matSpec.toString()
                        }
                        this["reqType"] = (baseAd.adRequestType?.value ?: AdRequestType.UNKNOW.value).toString()
                        this["mediaTransparency"] =baseAd.mediaTransparency ?: ""

                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsReportPlayClosure(dataMap))
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                    }
                }catch (e:Exception){
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        }catch (e:Exception){
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * Sends a "mix_fr_click" event. jumpRet is always "1", and the debug log runs on the calling
     * thread outside the try block.
     */
    @JvmStatic
    /**
     * 上报广告点击事件
     */
    fun reportClick(baseAd: IBaseAd?) {
        if (!EventReportDelegate.isEventReportOpen()) {
            return
        }

        if (baseAd == null) {
            CmnLogUtils.e(TAG, "recordAdClickEvent OVERSEAS_AD:REPORT_AD_CLICK  ad is null !!!")
            return
        }

        CmnLogUtils.d(TAG, "reportClick channel=${OvAdStyleUtil.getChannelName(baseAd.channel)}, posType and posStyle = ${OvAdStyleUtil.getPosTypeAndStyleName(baseAd)},chainId=${baseAd.chainId}")

        try {
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    val stgData = AdStrategyDelegate.getPosIdInfoData(baseAd.posId)
                    getCmnEventMap().apply {
                        this["dataType"] = "mix_fr_click"
                        this["chainId"] = baseAd.chainId
                        this["traceId"] = baseAd.traceId
                        this["adPos"] = baseAd.posId
                        this["mdPos"] = baseAd.placementId
                        this["placementId"] = baseAd.placementId
                        this["stgId"] = stgData?.strategyId ?: ""
                        this["reqId"] = baseAd.reqId
                        this["adSpec"] = baseAd.creative.toString()
                        this["adSource"] = AdStrategyDelegate.getAdSource(baseAd.channel)
                        this["jumpRet"] = "1"
                        this["sdkVersion"] = CmnUtils.getSdkVerName()
                        this["expIds"] = stgData?.expIds ?: ""
                        // With no strategy data, sttype is sent as "" here, while most other
                        // events send "0".
                        this["sttype"] = stgData?.sttype?.toString() ?:""
                        this["posType"] = baseAd.posType.toString()
                        this["posStyle"] = baseAd.posStyle.toString()
                        this["reqType"] = (baseAd.adRequestType?.value ?: AdRequestType.UNKNOW.value).toString()
                        this["mediaTransparency"] =baseAd.mediaTransparency ?: ""
                        this["obtainType"] = baseAd.obtainType.toString()
                        this["mediation"] = baseAd.mediationName
                        this["adInfo"] = ReportInfoDelegate.getAdInfo(baseAd)
                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsReportClickClosure(dataMap))
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                    }
                }catch (e:Exception){
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        } catch (e:Exception){
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * Sends no map itself: it fills the show-event arguments from the ad, with ret true and
     * errCode 0, and recordAdShowEvent then applies the reporting switch.
     */
    @JvmStatic
    /**
     * 上报广告展示事件
     * 分析SDK使用
     */
    fun reportShowSuccess(baseAd: IBaseAd?) {
        if(baseAd==null){
            CmnLogUtils.e(TAG, "recordAdShowEvent OVERSEAS_AD:REPORT_AD_SHOW  ad is null !!!")
            return
        }
        try {
            CmnLogUtils.d(TAG, "reportShow channel=${OvAdStyleUtil.getChannelName(baseAd.channel)}, posType  and posStyle = ${OvAdStyleUtil.getPosTypeAndStyleName(baseAd)},chainId=${baseAd.chainId}")
            // The last argument casts the ad to IMultipleAd. If the ad is not one, the cast
            // throws, the catch below logs it and no show event is sent.
            recordAdShowEvent(
                    baseAd.chainId,
                    baseAd.mediaReqId,
                    baseAd.reqId,
                    baseAd.posId,
                    baseAd.placementId,
                    AdStrategyDelegate.getAdSource(baseAd.channel),
                    true, 0, baseAd.costTime, baseAd.adId,
                    baseAd.posType.toString(),
                    baseAd.posStyle.toString(),
                    baseAd.adRequestType,
                    ReportInfoDelegate.getAdInfo(baseAd as IMultipleAd)
            )
        }catch (e:Exception){
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * Records the error with LoadAdErrorResultManager, then reports a failed show (ret false)
     * through recordAdShowEvent.
     */
    @JvmStatic
    /**
     * 上报广告展示事件异常
     */
    fun reportShowError(thirdErrorResult: IErrorResult?) {
        if(thirdErrorResult==null){
            CmnLogUtils.e(TAG, "recordAdShowErr OVERSEAS_AD:REPORT_AD_SHOW  thirdErrorResult is null !!!")
            return
        }
        CmnLogUtils.d(TAG, "notifyOnError $thirdErrorResult")
        try {
            // This runs before, and apart from, the reporting switch, so the error is stored even
            // when event reporting is off. Its own try keeps a failure here from blocking the show
            // report.
            LoadAdErrorResultManager.put(thirdErrorResult)
        }catch (e:Exception){
            AdLogUtils.e(TAG, "reportShowError ===> record err" ,e)
        }

        try {
            // Null ids from the error result become "". adId, posType, posStyle and adInfo are
            // sent empty because an error has no ad.
            recordAdShowEvent(
                thirdErrorResult.chainId ?: "",
                thirdErrorResult.mediaReqId ?: "",
                thirdErrorResult.reqId ?: "",
                thirdErrorResult.posId ?: "", thirdErrorResult.placementId ?: "",
                AdStrategyDelegate.getAdSource(thirdErrorResult.channel),
                false, thirdErrorResult.errCode, thirdErrorResult.costTime,"", "", "",
                thirdErrorResult.adRequestType,
                ""
            )
        }catch (e:Exception){
            CmnLogUtils.e(TAG, "reportShowError", e)
        }
    }

    /**
     * Common path for both show reports. It checks the reporting switch and launches the show
     * closure on IO with the given values.
     */
    private fun recordAdShowEvent(chainId: String?, mediaReqId: String?, reqId: String?, mediaPosId: String?,
                                  placementId: String?, adSource: String?, ret: Boolean?, errCode: Int?,
                                  costTime: Long?, adId: String?, posType: String?, posStyle: String?,
                                  adRequestType: AdRequestType?, adInfo: String?) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            val scope = CoroutineScope(Dispatchers.IO)
            // The coroutine body is the closure object, which captures these arguments. This
            // method returns once the launch is queued.
            scope.launch(
                block = EventReportUtilsRecordAdShowEventClosure(mediaPosId,
                        chainId, reqId, placementId, adSource, ret, errCode, costTime, adId, posType,
                        posStyle, adRequestType, adInfo
                )
            )
        } catch (e:Exception){
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Sends a "mix_fr_intercept" event for a position, with no ad attached.
     */
    @JvmStatic
    /**
     * 上报错误事件
     * 目前只有拦截
     */
    fun reportInterceptError(context: Context?, posId: String?, chainId: String?, mediaReqId: String?, reqId: String?, errCode: Int?) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            // A null context stops the report, because the send below uses this context's
            // applicationContext, not AppManager's context.
            if(context==null){
                CmnLogUtils.d(TAG,"reportInterceptError: context == null ")
                return
            }
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    val stgData = AdStrategyDelegate.getPosIdInfoData(posId)
                    getCmnEventMap().apply {
                        this["dataType"] = "mix_fr_intercept"
                        this["sdkVersion"] = CmnUtils.getSdkVerName()
                        this["adPos"] = posId
                        this["chainId"] = chainId
                        // A null reqId is sent as "". A null errCode is sent as the text "null",
                        // because toString is called on a null Int?.
                        this["reqId"] = reqId ?: ""
                        this["errCode"] = errCode.toString()
                        this["expIds"] = stgData?.expIds ?: ""
                        this["sttype"] = (stgData?.sttype ?: 0).toString()
                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsReportInterceptErrorClosure(dataMap))
                        // Sending with the application context keeps the event from holding the
                        // caller's context.
                        EventReportDelegate.onEvent(context.applicationContext, dataMap)
                    }
                } catch (e:Exception){
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        } catch (e:Exception){
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Sends a "mix_fr_sdk_init_err" event. Every null argument becomes "", so all three keys are
     * always present.
     */
    @JvmStatic
    /**
     * 上报三方SDK初始化错误事件
     */
    fun reportThirdSdkInitError(adSource: String?, errCode: String?, error: String?) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    getCmnEventMap().apply {
                        this["dataType"] = "mix_fr_sdk_init_err"
                        this["sdkVersion"] = CmnUtils.getSdkVerName()
                        this["adSource"] = adSource ?: ""
                        this["errCode"] = errCode ?: ""
                        this["errMsg"] = error ?: ""
                    }.let { dataMap ->
                        AdLogUtils.delayAsyncLog(EventReportUtilsReportThirdSdkInitErrorClosure(dataMap))
                        EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                    }
                } catch (e:Exception){
                    CmnLogUtils.w(TAG, "", e)
                }
            }
        } catch (e:Exception){
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 上报用户隐私权限开关
     * */
    fun recordPurposesConsentEvent(purposesConsent: String?, tcString: String?, purpose1: String, purpose7: String) {
        try {
            ArrayMap<String, String?>(16).apply {
                put("appId", AppManager.getInstance().getAppId())
                put("sdkVersion", CmnUtils.getSdkVerName())
                put("dataType", "mix_fr_privacy")
                put("pc", purposesConsent)
                put("tc", tcString)
                put("p1", purpose1)
                put("p7", purpose7)
                put("sttype", "1")
            }.let { dataMap ->
                EventReportDelegate.onEvent(AppManager.getInstance().getContext(), dataMap)
                AdLogUtils.delayAsyncLog(EventReportUtilsRecordPurposesConsentEventClosure(dataMap))
            }
        } catch (e:Exception){
            CmnLogUtils.w(TAG, "recordPurposesConsentEvent error $e")
        }
    }

    /**
     * Checks the reporting switch, then runs the exception closure on IO. costTime defaults to -1L
     * when the caller does not pass it.
     */
    fun reportException(
        reqAdParams: ReqNativeAdParams?, posId: String?,
        exceptionFrom: ResponseErr.BaseErr, throwable: Throwable, costTime:Long ?=-1L
    ) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch(
                block = EventReportUtilsReportExceptionClosure(posId, costTime, reqAdParams, exceptionFrom, throwable)
            )
        }catch (e:Exception){
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 添加请求相关字段
     */
    internal fun addReqFields(reqAdParams: ReqNativeAdParams, dataMap: MutableMap<String, String?>) {
        // A null reqId is stored as "" so the key is always present.
        val requestId = reqAdParams.reqId ?: ""
        dataMap["reqId"] = requestId
        // For example, a null adRequestType gives UNKNOW's value, and REQUEST_ONLY_USE_CACHE gives
        // its own value together with isCache "1".
        dataMap["reqType"] = (reqAdParams.adRequestType
            ?: AdRequestType.UNKNOW).value.toString()
        dataMap["reqTimeout"] = reqAdParams.timeout.toString()
        // isCache is "1" only for REQUEST_ONLY_USE_CACHE; every other type, null included, gives
        // "0".
        dataMap["isCache"] = if ((reqAdParams.adRequestType == AdRequestType.REQUEST_ONLY_USE_CACHE)) "1" else "0"
    }

    /**
     * Adds the fields of the returned ad and its ad info. The ad's chainId fills both chainId and
     * lastChainId.
     */
    private fun addAdFields(
        pair: Pair<IMultipleAd?, String?>?,
        dataMap: MutableMap<String, String?>
    ) {
        val baseAd = pair?.first
        val adInfo = pair?.second
        dataMap["chainId"] = baseAd?.chainId
        dataMap["lastChainId"] = baseAd?.chainId
        dataMap["mdPos"] = baseAd?.placementId
        dataMap["placementId"] = baseAd?.placementId
        // With no ad, adSource is "" rather than a lookup on a missing channel. chainId, mdPos and
        // placementId are then null.
        dataMap["adSource"] = if(baseAd==null) "" else AdStrategyDelegate.getAdSource(baseAd.channel)
        dataMap["adInfo"] = adInfo
    }

    /**
     * Adds position and strategy fields. Unlike the single-event reports, stgId and expIds stay
     * null when there is no strategy data.
     */
    private fun addStgFields(
        posId: String?,
        posIdInfoData: PosIdInfoData?,
        dataMap: MutableMap<String, String?>
    ) {
        dataMap["adPos"] = posId
        dataMap["stgId"] = posIdInfoData?.strategyId
        dataMap["expIds"] = posIdInfoData?.expIds
        dataMap["sttype"] = (posIdInfoData?.sttype ?: 0).toString()
        // With null strategy data, toString on the null timeout gives the text "null", not an
        // empty value.
        dataMap["stgTimeout"] = (posIdInfoData?.realRequestTimeout.toString())
    }

    /**
     * Each timing entry becomes its own key with the number as text; for example, {"load": 120}
     * adds "load" -> "120". A timing key equal to a field name overwrites that field.
     */
    private fun addTimeCostFields(timeStat: Map<String, Long>, dataMap: MutableMap<String, String?>) {
        timeStat.forEach { (key, value) -> dataMap[key] = value.toString() }
    }


    /**
     * Checks the reporting switch, then runs the filter closure with the ad data, strategy data
     * and filter type on IO.
     */
    fun reportFilter(posIdInfoData: PosIdInfoData, adData: IAdData, filterType: String) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch(
                block = EventReportUtilsReportFilterClosure(adData, posIdInfoData, filterType)
            )
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * Checks the reporting switch, then runs the request closure on IO. The closure receives the
     * position id, request params and result.
     */
    fun reportReq(posId: String?, reqAdParams: ReqNativeAdParams, resultInfo: ResultInfo) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            CoroutineScope(Dispatchers.IO).launch(
                block = EventReportUtilsReportReqClosure(reqAdParams, posId, resultInfo)
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Checks the reporting switch, then passes all values to the response closure on IO. ad,
     * taskRecordMsg and ivtInitInfo may be null.
     */
    fun reportRes(
        posId: String?,
        requestAdParams: ReqNativeAdParams,
        posIdInfoData: PosIdInfoData?,
        timeStat: Map<String, Long>,
        ad: IMultipleAd? = null,
        rankInfo: String,
        resultInfo: ResultInfo,
        taskRecordMsg: String? = null,
        adPoolReserveTime: Int,
        ivtInitInfo: String? = null
    ) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }
            CoroutineScope(Dispatchers.IO).launch(
                block = EventReportUtilsReportResClosure(
                    requestAdParams,
                    resultInfo,
                    taskRecordMsg,
                    adPoolReserveTime,
                    posIdInfoData,
                    rankInfo,
                    ad,
                    ivtInitInfo,
                    posId,
                    timeStat
                )
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Checks the reporting switch, then runs the show closure on IO with the chosen channel, the
     * optional ad pair and the reqStg text, "" by default.
     */
    fun reportShow(
        posId: String?,
        requestAdParams: ReqNativeAdParams, posIdInfoData: PosIdInfoData?,
        channel: ChannelPosInfoData,
        timeStat: Map<String, Long>,
        pair: Pair<IMultipleAd?, String?>? = null,
        resultInfo: ResultInfo, reqStg: String = ""
    ) {
        try {
            if (!EventReportDelegate.isEventReportOpen()) {
                return
            }

            CoroutineScope(Dispatchers.IO).launch(
                block = EventReportUtilsReportShowClosure(
                    resultInfo,
                    requestAdParams,
                    channel,
                    pair,
                    posIdInfoData,
                    reqStg,
                    posId,
                    timeStat,
                )
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Fills the shared request-result fields in a fixed order: reqRet, request fields, ad fields,
     * timings, then strategy fields. A later step overwrites any key an earlier step wrote, so a
     * timing named "adPos" is replaced by the position id.
     */
    internal fun addFields(
        dataMap: MutableMap<String, String?>,
        posId: String?,
        reqAdParams: ReqNativeAdParams,
        posIdInfoData: PosIdInfoData?,
        timeStat: Map<String, Long>,
        pair: Pair<IMultipleAd?, String?>? = null,
    ) {
        // The presence of the pair alone decides the result. A pair whose ad is null still counts
        // as "1".
        dataMap["reqRet"] =
            if (pair != null) "1" else "0"
        addReqFields(reqAdParams, dataMap)
        // Without a pair, the ad keys are left out entirely, not set to null.
        if (pair != null) {
            addAdFields(pair, dataMap)
        }
        addTimeCostFields(timeStat, dataMap)
        addStgFields(posId, posIdInfoData, dataMap)
    }

    /**
     * Builds a short single-line trace: the exception class and message, then at most the first
     * five stack frames joined by spaces. For example, an IllegalStateException with message "x"
     * starts "java.lang.IllegalStateException:x ". A null message prints as "null".
     */
    internal fun getStackTraceAsString(throwable: Throwable): String {
        return buildString {
            append("${throwable.javaClass.name}:${throwable.message} ")
            append(throwable.stackTrace.take(5).joinToString(separator = " "))
        }
    }

}

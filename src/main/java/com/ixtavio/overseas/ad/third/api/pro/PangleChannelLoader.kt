/*
 * Loads Pangle app-open and interstitial ads for the shared channel-loader framework, after
 * starting the Pangle SDK with the configured app ID and, when it resolves to a drawable, the
 * app's round logo. channelInit builds the SDK config and reports the outcome through
 * ChannelInitCallback. doRequest picks a load path from the placement's style. Each load callback
 * logs the result asynchronously, wraps the Pangle ad and then notifies AdRequestCallback. The
 * top-level extensions turn Pangle cpm values into scaled numbers or report strings.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel
import com.bytedance.sdk.openadsdk.api.init.PAGMConfig
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadCallback
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import com.ixtavio.overseas.ad.third.interapi.appopen.PangleAppOpenAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.PangleInterstitialAd

/**
 * Singleton loader whose channel key is Channel.PANGLE.value, so every request and init for that
 * channel goes through this one instance.
 */
object PangleChannelLoader : ThirdBaseChannelLoader(Channel.PANGLE.value) {

    override val tag = "PangleChannelLoader"

    //SDK初始化
    @Throws(ChannelException::class)
    override fun channelInit(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?,
        channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // Without a request context, timing starts now, so the init cost logged in either SDK
        // callback covers only the SDK init itself.
        val startTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        //app icon
        val roundLogo = AppManager.getInstance().roundLogo ?: 0
        // A missing logo becomes 0 and is checked like any other ID, so the icon is added to the
        // config only when this check reports a drawable resource.
        val activate = AdImageUtils.isDrawableResource(
            ContextHelper.getAppContext(),
            roundLogo
        )
        OverseasAdLoaderLogger.d(tag, " pangle sdk. app icon>>$activate  -->  $roundLogo")

        // The !! throws NullPointerException before any SDK call when the channel info has no app
        // ID.
        val appId = getChannelAppInfo(channelAppInfo).appId!!
        // Stored before the SDK is started, so it keeps the new ID even if the init later fails.
        channelAppId = appId
        OverseasAdLoaderLogger.d(tag, "PangleChannel init appid = $appId")

        // SDK debug logging follows the same switch as this module's ad logs, and the package name
        // comes from the application context, which must not be null here.
        val pangleConfig = PAGMConfig.Builder().appId(appId).setPackageName(ContextHelper.getAppContext()!!.packageName).debugLog(
            AdLogUtils.isAdLogOpen()
        ).apply {
            // Only a resource ID that passed the drawable check is handed to the SDK as the app
            // icon.
            if (activate) {
                this.appIcon(roundLogo)
            }
        }.build()

        PAGMSdk.init(ContextHelper.getAppContext()!!, pangleConfig, object : PAGMSdk.PAGMInitCallback {

            override fun fail(pagmErrorModel: PAGErrorModel?) {
                // A null error model gives code -1 here and an empty message in the exception
                // below.
                val errCode = pagmErrorModel?.errorCode ?: -1
                val errMsg = pagmErrorModel?.errorMessage
                if (AdLogUtils.isAdLogOpen()) {
                    OvAdInitLogger.w(
                        tag,
                        "channelInit ==> SDK INIT FAIL !!, cost time: ${(System.currentTimeMillis() - startTime)}\n errCode:$errCode, errMsg:$errMsg"
                    )
                }
                // The Pangle code and message travel inside the ChannelException, so the caller
                // can tell SDK failures apart from the loader's own error kinds.
                callback.onInitFailed(ChannelException(ResponseErr.Show.Pangle.L2.PANGLE_INIT_CALLBACK_ERROR, errCode, errMsg?:""))
            }

            override fun success(initSuccessModel: PAGMInitSuccessModel?) {
                if (AdLogUtils.isAdLogOpen()) {
                    OvAdInitLogger.i(
                        tag,
                        "channelInit ==> SDK INIT SUCCESS !!, cost time: ${(System.currentTimeMillis() - startTime)} PAGMInitSuccessModel:${initSuccessModel?.code.toString()}"
                    )
                }
                // Success carries no data to the caller; the SDK's result code only reaches the
                // log.
                callback.onInitSuccess()
            }

        })
    }

    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // App-open is tested first, then interstitial; any other style fails at once with
        // PANGLE_UN_SUPPORT_AD_TYPE, and no SDK request is made.
        if (OvAdStyleUtil.isAppOpenAd(channelReqContext.channelInfo)) {
            PangleChannelLoader.loadAppOpenAD(context, channelReqContext, adRequestCallback)
        } else if (OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo)) {
            PangleChannelLoader.loadInterstitialAD(context, channelReqContext, adRequestCallback)
        } else {
            adRequestCallback.onFailed(ChannelException(ResponseErr.Show.Pangle.L2.PANGLE_UN_SUPPORT_AD_TYPE))
        }
    }

    private fun loadAppOpenAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequestCallback: AdRequestCallback
    ) {
        val request = PAGAppOpenRequest(context)
        // A null placement ID is sent to the SDK as an empty string instead of failing here, so
        // the SDK's own error callback reports the problem.
        PAGAppOpenAd.loadAd(
            channelReqContext.channelInfo.placementId ?: "",
            request,
            object : PAGAppOpenAdLoadCallback {
                override fun onError(errorModel: PAGErrorModel) {
                    val errCode = errorModel.errorCode
                    val errMsg = errorModel.errorMessage ?: ""
                    // The failure is queued for logging before the caller is told, on both the
                    // app-open and interstitial paths.
                    onAdLoadErr(channelReqContext, errCode, errMsg)
                    adRequestCallback.onFailed(
                        ChannelException(
                            ResponseErr.Show.Pangle.L2.PANGLE_CALLBACK_FAIL,
                            errCode,
                            errMsg
                        )
                    )
                }

                override fun onAdLoaded(ad: PAGAppOpenAd) {
                    // The wrapper gets the load callback object as well as the ad.
                    val pangleAppOpenAd = PangleAppOpenAd(ad, this)
                    // The mediation name is written onto the wrapper here, so it is already set
                    // when the caller receives the ad in onSuccess.
                    onAdLoadSuccess(channelReqContext, ad, pangleAppOpenAd)
                    adRequestCallback.onSuccess(pangleAppOpenAd)
                }
            })
    }

    private fun loadInterstitialAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequestCallback: AdRequestCallback
    ) {
        val request = PAGInterstitialRequest(context)
        PAGInterstitialAd.loadAd(
            channelReqContext.channelInfo.placementId ?: "",
            request,
            object : PAGInterstitialAdLoadCallback {
                override fun onError(errorModel: PAGErrorModel) {
                    val errCode = errorModel.errorCode
                    val errMsg = errorModel.errorMessage ?: ""
                    onAdLoadErr(channelReqContext, errCode, errMsg)
                    adRequestCallback.onFailed(
                        ChannelException(
                            ResponseErr.Show.Pangle.L2.PANGLE_CALLBACK_FAIL,
                            errCode,
                            errMsg
                        )
                    )
                }

                override fun onAdLoaded(pagInterstitialAd: PAGInterstitialAd?) {
                    // The interstitial callback may deliver a null ad; this is handled as a load
                    // failure, so the caller never receives a wrapper without an ad.
                    if (pagInterstitialAd == null) {
                        val nullAdErr = ResponseErr.Show.Pangle.L2.PANGLE_CALLBACK_NULL_AD
                        // The log shows the error enum's own value as the code, while the
                        // exception below carries -1 as the channel code.
                        onAdLoadErr(channelReqContext, nullAdErr.value, "onAdLoaded ad is null!")
                        adRequestCallback.onFailed(ChannelException(nullAdErr, -1, "onAdLoaded ad is null!"))
                        return
                    }
                    val pangleInterstitialAd = PangleInterstitialAd(pagInterstitialAd)
                    onAdLoadSuccess(channelReqContext, pagInterstitialAd, pangleInterstitialAd)
                    adRequestCallback.onSuccess(pangleInterstitialAd)
                }
            })
    }

    /**
     * 广告请求异步打点
     */
    fun onAdLoadErr(channelReqContext: ChannelReqContext, code: Int, message: String) {
        // The message is built inside the deferred block, so the cost time is measured when the
        // block runs rather than when the error arrived.
        AdLogUtils.delayAsyncLog {
            // The position ID is passed apart from the text, and the position type and style are
            // written as enum names resolved from their raw values.
            OverseasAdLoaderLogger.w(
                tag,
                "[LOAD AD END] onAdFailed:\n " +
                        "    costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                        "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                        "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                        "     placementId:${channelReqContext.channelInfo.placementId}\n" +
                        "     reqId:${channelReqContext.requestAdParams.reqId}" +
                        " chaiId:${channelReqContext.requestAdParams.chainId}\n" +
                        "     adRequestType:${channelReqContext.requestAdParams.adRequestType}\n" +
                        "     errCode:$code\n" +
                        "     errMSg:$message",
                channelReqContext.posIdInfoData.adPosId
            )
        }
    }

    /**
     * 广告请求异步打点
     */
    fun onAdLoadSuccess(
        channelReqContext: ChannelReqContext,
        ad: PangleAd,
        thirdBaseAd: BaseMultipleAd?
    ) {
        // Revenue info may be null; then the mediation name is empty and the log shows null for
        // each eCPM.
        val pagRevenueInfo = ad.pagRevenueInfo

        // The name of the ad network that won the bid, taken from winEcpm; it is empty when any
        // link in the chain is missing.
        val mediationName = pagRevenueInfo?.winEcpm?.adnName ?: ""
        // With a null wrapper only the log is written.
        thirdBaseAd?.mediationName = mediationName

        AdLogUtils.delayAsyncLog {
            // The success log adds the concrete Pangle ad class and both eCPM records, each
            // formatted by toStr.
            OverseasAdLoaderLogger.i(
                tag,
                "[LOAD AD END] onAdLoaded:\n " +
                        "    costTime: ${System.currentTimeMillis() - channelReqContext.startTime} \n" +
                        "     posType: ${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)} \n" +
                        "     posStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)} \n" +
                        "     placementId:${channelReqContext.channelInfo.placementId}\n" +
                        "     reqId:${channelReqContext.requestAdParams.reqId} chaiId:${channelReqContext.requestAdParams.chainId}\n" +
                        "     adRequestType:${channelReqContext.requestAdParams.adRequestType}\n" +
                        "     ad type  :${ad.javaClass.name}\n" +
                        "     mediation  :${mediationName}\n" +
                        "     responseInfo: pagRevenueInfo:${pagRevenueInfo} winEcpm:${pagRevenueInfo?.winEcpm?.toStr()} showEcpm:${pagRevenueInfo?.showEcpm?.toStr()}",
                channelReqContext.posIdInfoData.adPosId)
        }
    }

    /**
     * Declared inside the object, so this formatter is only reachable where PangleChannelLoader is
     * in scope; it reads each field directly and has no null handling of its own.
     */
    fun PAGAdEcpmInfo.toStr(): String {
        return "{country=${this.country},adUnit=${this.adUnit},adFormat=${this.adFormat},placement=${this.placement},adnName=${this.adnName},biddingType=${this.biddingType},currency=${this.currency},cpm=${this.cpm}," +
                "precision=${this.precision},segmentId=${this.segmentID},abGroupName=${this.abTest}"

    }

}

/*
 * Extension helpers turn Pangle's cpm values into figures scaled by 100, for display and for
 * reporting. Both report forms go through getReportEcpm. It returns a marker string, not an
 * exception, when the value is missing or cannot be parsed.
 */
/**
 * desc: 获得dsp上报的ecpm cpm乘以100取整
 */
fun PAGAdEcpmInfo?.getReportEcpm(): String {
    // A cpm of 1.234 becomes 123.4, is truncated to 123 and is returned as "123". A null receiver
    // or a null cpm gives "ECPM_NULL".
    return try {
        (this?.cpm?.toDouble()?.times(100))?.toInt()?.toString() ?: "ECPM_NULL"
    } catch (e: Exception) {
        // A parse failure is logged with its exception, so it can be told apart from a missing
        // value, which returns "ECPM_NULL" without a log.
        AdLogUtils.w("PAGAdEcpmInfo.getReportEcpm", e)
        "ECPM_PARSE_ERR"
    }
}

/**
 * Gives the scaled show eCPM as a Float for display and comparison; unlike the report form, the
 * fraction is kept.
 */
fun PangleAd?.getShowEcpm(): Float {
    return try {
        // Unlike the report form, the scaled show value keeps its fraction: 1.234 gives 123.4. Any
        // missing link or a failed conversion falls back to 0.
        this?.pagRevenueInfo?.showEcpm?.cpm?.toDouble()?.times(100)?.toFloat() ?: 0F
    } catch (e: Exception) {
        // Exceptions are swallowed here without logging, so a failed conversion cannot be told
        // apart from a missing value.
        0F
    }

}

/**
 * A null ad, revenue info or show record gives "ECPM_NULL" here, the same marker getReportEcpm
 * gives for a null cpm, so the report does not show which link was missing.
 */
fun PangleAd?.getShowEcpmForReport(): String {
    return this?.pagRevenueInfo?.showEcpm?.getReportEcpm() ?: "ECPM_NULL"
}

/**
 * desc: 获得dsp上报的ecpm cpm乘以100取整
 */

fun PangleAd?.getWinEcpm(): Int {
    // The win value is the only scaled eCPM returned as an Int, so it can be used directly
    // wherever an integer price is expected.
    return try {
        // Here the win value is truncated to an Int, so 1.239 gives 123. A missing value or a
        // failure gives 0.
        this?.pagRevenueInfo?.winEcpm?.cpm?.toDouble()?.times(100)?.toInt() ?: 0
    } catch (e: Exception) {
        // As in getShowEcpm, a failure gives 0 silently, the same as a missing value.
        0
    }

}

/**
 * Mirrors getShowEcpmForReport for the winning bid: a missing link gives "ECPM_NULL", and
 * otherwise the value is truncated by getReportEcpm, so 1.239 gives "123".
 */
fun PangleAd?.getWinEcpmForReport(): String {
    return this?.pagRevenueInfo?.winEcpm?.getReportEcpm() ?: "ECPM_NULL"
}

/*
 * Runs one-time setup of a third-party ad SDK and turns the subclass's callback-based ad request
 * into a blocking call that returns an ad or throws ChannelException. init and initChannel lead to
 * initChannelInner, which launches the subclass's channelInit on an IO coroutine, one attempt at a
 * time, and waits on latches within a 30-second budget. requestAd checks the request, stores a
 * start time in the context ext, calls doRequest and blocks until a callback fires. buildRequest
 * stores the ThirdAdParams in the context, and fillInfoIntoAd later reads the start time to stamp
 * cost and tracing fields on the ad. Setup state lives in the two AtomicBooleans and the shared
 * latch.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.ChannelRegistry
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 三方渠道加载器基类：负责渠道sdk的初始化与广告请求，子类实现 channelInit 与 doRequest
 */
abstract class ThirdBaseChannelLoader(channel: Int) :
    BaseChannelLoaderPro<ThirdAdParams, IMultipleAd, BaseMultipleAd>(channel) {
    companion object {
        /**
         * Budget measured from the moment init captured its start time, so time spent waiting for
         * the lock also uses it up.
         */
        const val CHANNEL_INIT_TIMEOUT: Long = 30 * 1000L
    }
    /**
     * Keys into ChannelReqContext ext: buildRequest writes KEY_THIRD_PARAMS, requestAd writes the
     * start time and fillInfoIntoAd reads it.
     */
    object ReqExt {
        const val KEY_THIRD_PARAMS = "third_params"
        const val KEY_THIRD_AD_REQUEST_START_TIME = "third_ad_request_start_time"
    }

    override val tag = "ThirdBaseChannelLoader"

    /**
     * Set only after initChannelInner returns normally; after that, init skips all work. It also
     * serves as the lock object in init.
     */
    private val channelInitialized = AtomicBoolean(false)
    /**
     * True while an attempt is in flight and after a success; cleared on failure so a later caller
     * can launch a new attempt.
     */
    private val channelInitializing = AtomicBoolean(false)
    /**
     * Counted down only on success and never reset, so a count of zero means success for the life
     * of this loader. Callers that did not launch the attempt wait on it, so they wake only on
     * success or timeout.
     */
    private val channelInitCountDown = CountDownLatch(1)

    interface ChannelInitCallback {
        fun onInitSuccess()
        fun onInitFailed(e: ChannelException)
    }

    interface AdRequestCallback {
        fun onSuccess(ad: IMultipleAd)
        fun onFailed(e: ChannelException)
    }

    /**
     * Rejects a request before any SDK call. Example: videoSwitch false, a reward ad and no active
     * Wi-Fi gives REQUEST_REJECT_VIDEO_DUE_TO_NOT_WIFI. With videoSwitch true, the Wi-Fi check is
     * skipped.
     */
    @Throws(ChannelException::class)
    private fun filterRequest(context: Context?, channelReqContext: ChannelReqContext) {
        if (context == null) {
            throw ChannelException(ResponseErr.Show.Common.L2.REQUEST_FAIL, ResponseErr.Show.Common.L3.Request.REQUEST_REJECT_NULL_PLACEMENT_ID)
        }
        if (TextUtils.isEmpty(channelReqContext.channelInfo.placementId)) {
            throw ChannelException(ResponseErr.Show.Common.L2.REQUEST_FAIL, ResponseErr.Show.Common.L3.Request.REQUEST_REJECT_NULL_PLACEMENT_ID)
        }
        if (!channelReqContext.posIdInfoData.videoSwitch) {
            if (OvAdStyleUtil.isRewardAd(channelReqContext.channelInfo) && !ConnMgrTool.isWifiActive(ContextHelper.getAppContext())) {
                throw ChannelException(ResponseErr.Show.Common.L2.REQUEST_FAIL, ResponseErr.Show.Common.L3.Request.REQUEST_REJECT_VIDEO_DUE_TO_NOT_WIFI)
            }
        }
    }

    /**
     * 初始化渠道内部的sdk
     */
    private fun initChannelInner(initType: ChannelRegistry.InitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?, startTime: Long) {
        val requestParams = channelReqContext?.requestAdParams
        val adPosId = requestParams?.posId
        val adRequestType = requestParams?.adRequestType
        val reqId = requestParams?.reqId
        val chainId = requestParams?.chainId
        // Used only to tag log lines for this attempt.
        val prefix = "adPosId:" + adPosId + "," +
                "adRequestType:" + adRequestType + "," +
                "initTYpe" + initType + "," +
                "reqId:" + reqId + "," +
                "chainId" + chainId + "\n"
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(tag, "initChannelInner:" + channelInitializing.get() + "," + prefix)
        }
        // Filled from the coroutine and read after the wait; it stays null for a caller that did
        // not launch the attempt.
        val errorRef = Ref.ObjectRef<Throwable>()
        // Per-call latch, counted down on both success and failure, so the launching caller learns
        // of a failure at once instead of waiting out the timeout.
        val attemptLatch = CountDownLatch(1)
        var waitLatch = channelInitCountDown
        // The CAS lets only one caller start channelInit while an attempt is pending; other
        // callers keep waitLatch as the shared latch.
        if (channelInitializing.compareAndSet(false, true)) {
            waitLatch = attemptLatch
            CommonRecorder.recordChannelInitStart(channel)
            // Setup runs on the IO dispatcher, and the calling thread only waits below.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (AdLogUtils.isAdLogOpen()) {
                        OvAdInitLogger.d(tag, "channelInit:$prefix")
                    }
                    channelInit(initType, channelAppInfo, channelReqContext, object : ChannelInitCallback {
                        override fun onInitSuccess() {
                            if (AdLogUtils.isAdLogOpen()) {
                                OvAdInitLogger.d(tag, "$prefix onInitSuccess")
                            }
                            // The shared latch goes down before attemptLatch, so when the launcher
                            // wakes, isInitSuccess already returns true.
                            channelInitCountDown.countDown()
                            attemptLatch.countDown()
                        }

                        override fun onInitFailed(e: ChannelException) {
                            OvAdInitLogger.w(tag, prefix + " onInitFailed:" + e.message)
                            errorRef.element = e
                            // Only the in-flight flag is cleared; the shared latch stays at 1, so
                            // other waiters keep waiting until timeout or a later success.
                            channelInitializing.set(false)
                            attemptLatch.countDown()
                        }
                    })
                }catch (t: Throwable){
                    OvAdInitLogger.w(tag, prefix + " channelInit.err:" + t.message)
                    CommonRecorder.recordChannelInitFailed(channel, -1, t.message ?: "")
                    errorRef.element = t
                    channelInitializing.set(false)
                    attemptLatch.countDown()
                }
            }
        }
        val currentTime = System.currentTimeMillis()
        // Example: startTime 1000 and currentTime 6000 leave 30000 - 5000 = 25000 ms. If 30
        // seconds have already passed, the wait is skipped and an error is thrown.
        val remainTimeoutMs = CHANNEL_INIT_TIMEOUT - (currentTime - startTime)
        if (remainTimeoutMs > 0) {
            val awaitSuccess = waitLatch.await(remainTimeoutMs, TimeUnit.MILLISECONDS)
            // await also returns true after a failure, because attemptLatch is counted down then
            // too, so isInitSuccess tells the two cases apart.
            if (awaitSuccess && isInitSuccess()) return
        }
        // Maps the outcome. No stored error means a timeout, which includes a non-launching caller
        // whose wait ran out. A ChannelException passes through. ClassNotFoundException means the
        // SDK is not integrated. Any other error is reported and becomes SDK_INIT_FAIL.
        val unknownErr = errorRef.element
        val throwErr: ChannelException
        if (unknownErr == null) {
                throwErr = ChannelException(ResponseErr.Show.Common.L2.CHANNEL_INIT_FAIL, ResponseErr.Show.Common.L3.Init.SDK_INIT_TIMEOUT)
        } else if (unknownErr is ChannelException) {
            throwErr = unknownErr
        } else if (unknownErr is ClassNotFoundException) {
            throwErr = ChannelException(ResponseErr.Show.Common.L2.CHANNEL_INIT_FAIL, ResponseErr.Show.Common.L3.Init.SDK_NOT_INTEGRATION)
        } else {
            reportChannelInitError(channelReqContext, unknownErr)
            throwErr = ChannelException(ResponseErr.Show.Common.L2.CHANNEL_INIT_FAIL, ResponseErr.Show.Common.L3.Init.SDK_INIT_FAIL)
        }
        OvAdInitLogger.w(tag, prefix + " initChannelInner.throw:" + throwErr.message, throwErr)
        throw throwErr
    }

    private fun reportChannelInitError(channelReqContext: ChannelReqContext?, throwable: Throwable) {
        EventReportUtils.reportException( channelReqContext?.requestAdParams,
                channelReqContext?.posIdInfoData?.adPosId,
            ResponseErr.ExpFrom.FROM_THIRD_CHANNEL_INIT_ERROR, RuntimeException("channel init error:$channel," + throwable.javaClass.simpleName + ":" + throwable.message, throwable)
        )
    }

    override fun dataPersistence(channelReqContext: ChannelReqContext, response: IMultipleAd?, ad: BaseMultipleAd?) {
        //do nothing
    }

    override fun filterAd(channelReqContext: ChannelReqContext, ad: BaseMultipleAd?) {
        // do nothing
    }

    /**
     * 获取渠道的app信息，如果[channelAppInfo]不null则直接返回，为null则从策略配置里获取
     */
    @Throws(ChannelException::class)
    fun getChannelAppInfo(channelAppInfo: ChannelAppInfoData?): ChannelAppInfoData {
        // A supplied value wins; the strategy config is consulted only when it is null.
        if (channelAppInfo != null) {
            return channelAppInfo
        }
        // Looked up by this loader's channel id; a missing entry throws
        // FAIL_TO_GET_CHANNEL_APP_INFO.
        val channelAppInfoData =
                AdStrategyDelegate.getChannelAppInfoDataMapNew()[channel]
        return channelAppInfoData?:throw ChannelException(
            ResponseErr.Show.Common.L2.CHANNEL_INIT_FAIL,
            ResponseErr.Show.Common.L3.Init.FAIL_TO_GET_CHANNEL_APP_INFO
        )
    }

    /**
     * Both convenience overloads use AD_SDK_INIT, so they also run verifyChannel.
     */
    @Throws(ChannelException::class)
    fun init(): Boolean {
        return init(ChannelRegistry.InitType.AD_SDK_INIT, null, null)
    }

    @Throws(ChannelException::class)
    fun init(channelAppInfo: ChannelAppInfoData): Boolean {
        return init(ChannelRegistry.InitType.AD_SDK_INIT, channelAppInfo, null)
    }

    /**
     * 初始化渠道内部的sdk
     */
    @Throws(ChannelException::class)
    fun init(
        initType: ChannelRegistry.InitType,
        channelAppInfo: ChannelAppInfoData?=null,
        channelReqContext: ChannelReqContext? = null
    ): Boolean {
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(tag, "init:" + initType.name)
        }
        // Recorded on every call, even when setup has already finished.
        CommonRecorder.recordChannelInit(channel)
        //验证sdk是否正常集成
        if (initType == ChannelRegistry.InitType.AD_SDK_INIT) {
            // Only AD_SDK_INIT verifies; the LOAD_AD_INIT path from initChannel skips it.
            verifyChannel()
        }
        // Captured before taking the lock, so a thread blocked behind another thread's setup has
        // less of the 30-second budget left.
        val currentTime = System.currentTimeMillis()
        if (!channelInitialized.get()) {
            // Double-checked locking: concurrent init callers run one at a time, and those
            // arriving after a success return without locking.
            synchronized(channelInitialized) {
                if (!channelInitialized.get()) {
                    initChannelInner(initType, channelAppInfo, channelReqContext, currentTime)
                    // Reached only if initChannelInner did not throw; a failure leaves the flag
                    // false so the next call retries.
                    channelInitialized.set(true)
                }
            }
        }
        // Always true when it returns; failures come out as ChannelException.
        return true
    }

    /**
     * 初始化渠道内部的sdk
     */
    override fun initChannel(channelReqContext: ChannelReqContext) {
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.d(tag, "initChannel:" + channelInitialized.get() + "," + channelReqContext.requestAdParams.reqId + "," + channelReqContext.requestAdParams.chainId)
        }
        // Uses the latch state, which becomes true at the moment onInitSuccess fires, possibly
        // before channelInitialized is set.
        if (!isInitSuccess()) {
            init(ChannelRegistry.InitType.LOAD_AD_INIT, null, channelReqContext)
        }
    }

    fun isInitSuccess(): Boolean {
        return channelInitCountDown.count == 0L
    }

    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: BaseMultipleAd?) {
        // do nothing
    }

    /**
     * Wraps the cause in a RuntimeException naming the channel and the cause's type. requestAd
     * calls it only for failures that are not ChannelException.
     */
    fun reportChannelLoadError(channelReqContext: ChannelReqContext, throwable: Throwable) {
        EventReportUtils.reportException(
            channelReqContext.requestAdParams,
            channelReqContext.posIdInfoData.adPosId ,
            ResponseErr.ExpFrom.FROM_THIRD_CHANNEL_LOAD_ERROR,
            RuntimeException(
                "channel load error:$channel," + throwable.javaClass.simpleName + ":" + throwable.message,
                throwable
            )
        )
    }

    override fun transformAd(channelReqContext: ChannelReqContext, ad: BaseMultipleAd?): IMultipleAd? {
        return ad
    }

    override fun verifyChannel() {
        // This system-permission check runs before the base class verification and fails with
        // CHANNEL_SYSTEM_APP_FORBIDDEN.
        if (CmnUtils.enableSystemPermissions()) {
            throw ChannelException(ResponseErr.Show.Common.L2.CHANNEL_SYSTEM_APP_FORBIDDEN)
        }
        super.verifyChannel()
    }

    /**
     * Not called within this class; it throws GDPR_FORBIDDEN whenever the GDPR flag from the SDK
     * init config is set.
     */
    fun verifyGDPR() {
        if (SdkInitConfigDelegate.isGDPR()) {
            throw ChannelException(
                ResponseErr.Show.Common.L2.CHANNEL_INIT_FAIL,
                "gdpr forbidden:$channel",
                ResponseErr.Show.Common.L3.Init.GDPR_FORBIDDEN
            )
        }
    }

    override fun buildRequest(channelReqContext: ChannelReqContext): ThirdAdParams {
        // Built from the request params and pos info; the !! throws if the builder returns null.
        val thirdTupleParams = ThirdAdParams.Builder()
            .setTestDeviceList(channelReqContext.requestAdParams.testDeviceList)
            .setPosId(channelReqContext.posIdInfoData.adPosId)
            .setMediaReqId(channelReqContext.requestAdParams.mediaReqId)
            .setReqId(channelReqContext.requestAdParams.reqId)
            .setUseTemplate(channelReqContext.requestAdParams.isUseTemplate)
            .setChainId(channelReqContext.requestAdParams.chainId)
            .setAdContainerWidth(channelReqContext.requestAdParams.adContainerWidth)
            .setBannerAspectRatioWidth(channelReqContext.requestAdParams.bannerAspectRatioWidth)
            .setAdRequestType(channelReqContext.requestAdParams.adRequestType)
            .build()!!

        // Stored in the context so later steps can read the same params through ext.
        channelReqContext.putExt(ReqExt.KEY_THIRD_PARAMS, thirdTupleParams)
        return thirdTupleParams
    }

    override fun fillInfoIntoAd(
        channelReqContext: ChannelReqContext,
        request: ThirdAdParams,
        ad: BaseMultipleAd?
    ) {
        // A null ad is left untouched.
        ad ?: return
        val currentTime = System.currentTimeMillis()
        ad.reqId = channelReqContext.requestAdParams.reqId
        // Written by requestAd. If it is absent, 0 is used, so costTime equals currentTime.
        // Example: start 1000 and now 1450 give a costTime of 450.
        val startTime =
            (channelReqContext.ext[ReqExt.KEY_THIRD_AD_REQUEST_START_TIME] as? Long) ?: 0L
        ad.costTime = currentTime - startTime
        ad.placementId = channelReqContext.channelInfo.placementId ?: ""
        ad.posId = channelReqContext.posIdInfoData.adPosId ?: ""
        ad.chainId = channelReqContext.requestAdParams.chainId?:""
        // Null string fields fall back to "" here and in the lines above.
        ad.rankId = request.bidRankId?:""//bidRankId
        ad.adObtainTime = currentTime

        ad.ap = channelReqContext.channelInfo.thirdPosEcpm
        ad.setObtainType(AdObtainType.AD_OBTAIN_TYPE_NET)
        ad.adRequestType = channelReqContext.requestAdParams.adRequestType
        ad.mediaTransparency = channelReqContext.requestAdParams.mediaTransparencyString
        // The trace id combines pos id, channel, ad id and reqId with the chainId taken from the
        // built request, not from the context.
        ad.traceId = ThirdAdTraceIdHelper.makeTraceId(
            channelReqContext.posIdInfoData.adPosId,
            this.channel,
            ad.getAdId(),
            channelReqContext.requestAdParams.reqId,
            request.chainId
        )

    }

    override fun getReportShowData(
        channelReqContext: ChannelReqContext,
        ad: BaseMultipleAd?
    ): Pair<IMultipleAd, String>? {
        // Returns no report data for a null ad.
        return if (ad != null) {
            Pair(ad, ReportInfoDelegate.getAdInfo(ad))
        } else null
    }

    override fun parseData(
        channelReqContext: ChannelReqContext,
        response: IMultipleAd?
    ): BaseMultipleAd? {
        // Unchecked cast: a null response, or one that is not a BaseMultipleAd, throws here.
        return (response as BaseMultipleAd)
    }

    override fun requestAd(
        channelReqContext: ChannelReqContext,
        request: ThirdAdParams
    ): IMultipleAd? {
        val adPosId = channelReqContext.requestAdParams.posId
        val placementId = channelReqContext.channelInfo.placementId
        val reqId = channelReqContext.requestAdParams.reqId
        val chainId = channelReqContext.requestAdParams.chainId
        // This local enum shadows the integer channel property for the rest of the method and is
        // used only in the log text.
        val channel = Channel.fromValue(channel)
        val posType = ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)
        val posStyle = ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)
        val adRequestType = channelReqContext.requestAdParams.adRequestType
        val adDetailInfo = """
     adPosId:$adPosId,
     placementId:$placementId,
     reqId:$reqId,chainId:$chainId
     channel:$channel, channel app id:$channelAppId
     posType:$posType
     posStyle:$posStyle
     adRequestType:$adRequestType"""
        // 通用请求请求规则拦截检测
        val appContext = ContextHelper.getAppContext()
        // Runs before the start time is stored, so a rejected request records no start time.
        filterRequest(appContext, channelReqContext)
        channelReqContext.putExt(
            ReqExt.KEY_THIRD_AD_REQUEST_START_TIME, System.currentTimeMillis()
        )

        // Filled by whichever callback fires, then read after the latch opens.
        val adRef = Ref.ObjectRef<IMultipleAd>()
        val errorRef = Ref.ObjectRef<Throwable>()
        val latch = CountDownLatch(1)
        try {
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(tag, "[LOAD AD START] doRequest: $adDetailInfo", adPosId)
            }
            // The !! holds because filterRequest already threw for a null context.
            doRequest(appContext!!.applicationContext, channelReqContext, request, object : AdRequestCallback {
                override fun onSuccess(ad: IMultipleAd) {
                    if (AdLogUtils.isAdLogOpen()) {
                        OverseasAdLoaderLogger.d(tag, "[LOAD AD END] $adDetailInfo  requestAd.onSuccess: costTime:${System.currentTimeMillis() - channelReqContext.startTime}", adPosId)
                    }
                    adRef.element = ad
                    latch.countDown()
                }

                override fun onFailed(e: ChannelException) {
                    AdLogUtils.delayAsyncLog { OverseasAdLoaderLogger.w(tag, "[LOAD AD END] $adDetailInfo  requestAd.onFailed: costTime:${System.currentTimeMillis() - channelReqContext.startTime}", e, adPosId) }
                    errorRef.element = e
                    latch.countDown()
                }
            })
        }catch (t: Throwable){
            AdLogUtils.delayAsyncLog { OverseasAdLoaderLogger.w(tag, "[LOAD AD END] $adDetailInfo  requestAd.onError: costTime:${System.currentTimeMillis() - channelReqContext.startTime}", t, adPosId) }
            errorRef.element = t
            latch.countDown()
        }
        // Waits with no timeout, so the calling thread blocks until the subclass invokes a
        // callback or doRequest throws.
        latch.await()
        // A ChannelException is rethrown as-is. Any other error is reported, then wrapped as
        // REQUEST_BUT_EXCEPTION with its message.
        if(errorRef.element != null){
            if(errorRef.element is ChannelException){
                throw (errorRef.element as ChannelException)
            }
            reportChannelLoadError(channelReqContext, errorRef.element)
            throw ChannelException(ResponseErr.Show.Common.L2.REQUEST_FAIL, errorRef.element.message ?: "", ResponseErr.Show.Common.L3.Request.REQUEST_BUT_EXCEPTION)
        }
        // Reached only after onSuccess, which supplies a non-null ad.
        return adRef.element!!
    }

    /**
     * 初始化渠道的sdk
     */
    @Throws(ChannelException::class)
    abstract fun channelInit(initType: ChannelRegistry.InitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,  callback: ChannelInitCallback)

    /**
     * 调用渠道内部进行广告的加载
     */
    abstract fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    )


}

/*
 * Loads ads for one position id by checking each request, checking it against the strategy fetched
 * for that position, and serving the ad from the shared AdPoolCache, with statistics reported on
 * IO coroutines. loadAd runs on a network task. It either sends requests to every matching channel
 * and waits on a latch for a computed budget before reading the pool, or it loads the disk cache
 * into the pool and reads from there. A TimeoutChecker is created before that work starts, and its
 * AtomicBoolean lets only the first of its notifySuccess/notifyError calls reach the listener.
 * Preloads for a posId are serialized across all instances through the companion preloadingMark
 * map. Subclasses supply posType, transformAd and notifySuccess.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IBaseAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro.LoaderRecord
import com.ixtavio.overseas.ad.api.pro.TraceUtil
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.InnerException
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.ExpFrom
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Res
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Res.L2
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.utils.RankInfoHelper
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelDiskCacheHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.AdPoolCache
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Per-position ad loader: LISTENER receives onError through notifyError, and AD is the
 * subclass-specific form that transformAd produces from a pooled IMultipleAd. context is used only
 * during construction, to seed the process-wide app context.
 */
abstract class BaseAdLoaderPro<LISTENER : IBaseAdListener, AD>(
    val context: Context?,
    val posId: String?,
    var listener: LISTENER?,
) {
    /**
     * Log tag used by every log call here and by TimeoutChecker; subclasses may override it.
     */
    open val tag: String = "BaseAdLoaderPro"

    private val preloading = AtomicBoolean(false)

    /**
     * Stores the application context, not the passed context, and only if no app context has been
     * set yet.
     */
    init {
        context?.let {
            if (ContextHelper.getAppContext() == null) {
                ContextHelper.setAppContext(it.applicationContext)
            }
        }
        // Creates the per-posId preloading flag that preLoadAdSync dereferences with !!, so a
        // preload needs an instance built with a non-null posId first. Building a new instance
        // resets the flag to false.
        posId?.let {
            preloadingMark[it] = AtomicBoolean(false)
        }
    }

    /**
     * Synchronous, caller-thread read of the pool that makes no channel requests. It always
     * returns a Pair: an ad plus a SUCCESS ErrorResult, or null plus an ErrorResult built from the
     * failure, because any Exception is caught. Reporting and the optional follow-up preload run
     * afterwards on an IO coroutine.
     */
    fun getAdFromMemorySync(reqAdParams: ReqNativeAdParams? = null): Pair<AD?, ErrorResult> {
        val startTime = System.currentTimeMillis()
        // Both branches overwrite the request type with GET_AD_FROM_MEMORY_SYNC and set posId to
        // this loader's, so those values from the caller never take effect.
        val requestAdParams: ReqNativeAdParams = if (reqAdParams == null) {
            ReqNativeAdParams.Builder()
                .setAdRequestType(AdRequestType.GET_AD_FROM_MEMORY_SYNC)
                .setPosId(posId)
                .build()
        } else {
            reqAdParams.newBuilderWithReqId()
                .setAdRequestType(AdRequestType.GET_AD_FROM_MEMORY_SYNC)
                .setPosId(posId)
                .build()
        }
        // Declared outside try so the finally block can report how far the call got, including a
        // null posIdInfoData when verification or the strategy check failed.
        var ad: IMultipleAd? = null
        var rankInfo = ""
        var resultInfo: ResultInfo? = null
        var posIdInfoData: PosIdInfoData? = null
        return try {
            verifyRequest(requestAdParams)
            posIdInfoData = getAndCheckStrategy(requestAdParams)
            // The pool is keyed by the strategy's adPosId, not by the loader's posId.
            val pair = AdPoolCache.getAd(posIdInfoData.adPosId)
            val multipleAdObj = pair.first
            ad = multipleAdObj
            rankInfo = pair.second
            // The ad is stamped with this request's ids before transformAd receives it.
            fillInfoIntoAd(requestAdParams, multipleAdObj)
            val successResultInfo = ResultInfo(Res.L1.SUCCESS)
            resultInfo = successResultInfo
            val adObj = transformAd(requestAdParams, multipleAdObj)
            // reqContext is null, so genErrorResult skips channel error merging and keeps the
            // SUCCESS code.
            val errorResult = genErrorResult(null, requestAdParams, successResultInfo, posIdInfoData)
            Pair<AD?, ErrorResult>(adObj, errorResult)
        } catch (exception: Exception) {
            OverseasAdLoaderLogger.w(
                tag,
                "getAdFromMemorySync: ${exception.message}",
                exception,
                posId
            )
            // Unexpected exceptions are wrapped as GET_CACHE_POOL_EXCEPTION so genResultInfo files
            // them under POOL_ERROR instead of INNER_ERROR.
            val e: BaseException = if (exception is BaseException) {
                exception
            } else {
                PoolException(L2.Pool.GET_CACHE_POOL_EXCEPTION, exception.message ?: "")
            }
            // rankInfo is only filled from the pool pair on success; on failure it falls back to
            // the rankInfo a PoolException carries, or an empty string.
            if (TextUtils.isEmpty(rankInfo)) {
                rankInfo = (exception as? PoolException)?.rankInfo ?: ""
            }
            val errorResultInfo = genResultInfo(e)
            resultInfo = errorResultInfo
            val errorResult = genErrorResult(null, requestAdParams, errorResultInfo, posIdInfoData)
            Pair<AD?, ErrorResult>(null, errorResult)
        } finally {
            // Captured into vals so the coroutine reports the values as they are now. resultInfo!!
            // relies on the try or the catch having assigned it.
            val dur = System.currentTimeMillis() - startTime
            val resultInfoFinal = resultInfo
            val posIdInfoDataFinal = posIdInfoData
            // Reporting and preloading are moved onto an IO coroutine so the synchronous caller
            // does not wait for them.
            CoroutineScope(Dispatchers.IO).launch {
                statReq(requestAdParams, resultInfoFinal!!)
                statRes(
                    requestAdParams, posIdInfoDataFinal,
                    mapOf(), mapOf(), ad, rankInfo,
                    resultInfoFinal, CloudJsonConfigUtil.getAdPoolReserveTime(TIME_AD_POOL_RESERVE),
                    dur
                )
                // A preload is only considered when the strategy was resolved; preloadAdWhenAdLoad
                // also checks the strategy's preRequestWhenLoadAd flag.
                posIdInfoDataFinal?.let {
                    preloadAdWhenAdLoad(
                        ReqContext(
                            requestAdParams,
                            it
                        )
                    )
                }
            }
        }
    }

    /**
     * Asynchronous load. The result reaches the listener only through the TimeoutChecker, either
     * as notifySuccess with the transformed ad or as onError. Statistics are reported in the
     * finally block whichever way it ends.
     */
    open fun loadAd(reqAdParams: ReqNativeAdParams?) {
        val startTime = System.currentTimeMillis()
        AdLogUtils.delayAsyncLog {
            OverseasAdLoaderLogger.d(tag, "loadAd:$reqAdParams", posId)
        }
        // Unlike getAdFromMemorySync, the request type is left as the caller set it, and it
        // selects the branch in the when below.
        val reqAdParamsFinal = if (reqAdParams == null) {
            ReqNativeAdParams.Builder()
                .setPosId(posId)
                .build()
        } else {
            reqAdParams.newBuilderWithReqId()
                .setPosId(posId)
                .build()
        }
        AdRecorder.startAdLoad(reqAdParamsFinal)
        // The checker and its optional timer start before the network task is queued and share
        // startTime, so queueing delay counts toward the timeout.
        val timeoutChecker = getAndStartTimeoutCheck(
            this, reqAdParamsFinal, startTime,
            reqAdParamsFinal.timeout.toLong()
        )
        // The request event is reported right away with the default SUCCESS result, before any
        // verification.
        statReq(reqAdParamsFinal)
        ThreadPoolTool.executeNetTask {
            TraceUtil.traceStart(Trace.LOAD_AD)
            var ad: IMultipleAd? = null
            var resultInfo: ResultInfo? = null
            var posIdInfoData: PosIdInfoData? = null
            var reqContext: ReqContext? = null
            var rankInfo = ""
            // timeStat and channelsTaskList are passed into ReqContext, so loadAdOnline and
            // loadAdFromCache write stage times and task records into the same maps that statRes
            // reads.
            val timeStat: MutableMap<String, Long> = mutableMapOf()
            val channelsTaskList = LinkedHashMap<String, MutableList<LoaderRecord>>()
            val adPoolReserveTime = CloudJsonConfigUtil.getAdPoolReserveTime(TIME_AD_POOL_RESERVE)
            var costTime = 0L
            try {
                // START is the delay between the loadAd call and the task starting to run.
                timeStat[TimeStat.START] = System.currentTimeMillis() - startTime
                var stageStart = System.currentTimeMillis()
                verifyRequest(reqAdParamsFinal)
                posIdInfoData = getAndCheckStrategy(reqAdParamsFinal)
                timeStat[TimeStat.STRATEGY] = System.currentTimeMillis() - stageStart
                reqContext = ReqContext(
                    reqAdParamsFinal,
                    posIdInfoData,
                    startTime,
                    timeStat,
                    channelsTaskList
                )
                // loadAdOnline casts this entry to Int when it must return an ad, so every
                // ReqContext passed with needReturnAd = true must carry it.
                reqContext.ext[ReqExt.POOL_RESERVE_TIME] = adPoolReserveTime
                // Normal and auto-display requests go online and wait for an ad; cache-only
                // requests read the disk cache into the pool. Other types, such as preload or
                // memory-sync, fail with ILLEGAL_REQUEST_TYPE. The !! holds because loadAdOnline
                // returns a Pair whenever needReturnAd is true.
                val pair = when (reqAdParamsFinal.adRequestType) {
                    AdRequestType.REQUEST_NORMAL, AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY -> {
                        loadAdOnline(reqContext, true)
                    }

                    AdRequestType.REQUEST_ONLY_USE_CACHE -> {
                        loadAdFromCache(reqContext)
                    }

                    else -> throw VerifyException(
                        L2.Verify.ILLEGAL_REQUEST_TYPE,
                        "un-support type:${reqAdParamsFinal.adRequestType.value}"
                    )
                }!!
                ad = pair.first
                rankInfo = pair.second
                stageStart = System.currentTimeMillis()
                val adObj = transformAd(reqAdParamsFinal, pair.first)
                timeStat[TimeStat.TRANSFORM] =
                    System.currentTimeMillis() - stageStart

                stageStart = System.currentTimeMillis()
                fillInfoIntoAd(reqAdParamsFinal, pair.first)
                timeStat[TimeStat.FILL_AD_INFO] =
                    System.currentTimeMillis() - stageStart

                // Total cost is taken before the listener is notified, so callback time is not
                // part of costTime.
                costTime = System.currentTimeMillis() - startTime

                stageStart = System.currentTimeMillis()
                // If the checker's flag was already set, this throws a GET_CACHE_POOL_TIMEOUT
                // PoolException after putting the ad back into the pool. The catch below then
                // calls notifyError, which is ignored because the flag is set, so the listener is
                // not told twice.
                timeoutChecker.notifySuccess(reqContext, pair.first, adObj)
                timeStat[TimeStat.NOTIFY_SUCCESS] =
                    System.currentTimeMillis() - stageStart

                AdRecorder.recordMainChainAdLoadSuccess(reqContext, pair.first, timeStat)
                // SUCCESS is recorded only after notifySuccess returned without throwing.
                resultInfo = ResultInfo(Res.L1.SUCCESS)
            } catch (t: Throwable) {
                OverseasAdLoaderLogger.w(tag, "loadAd.err:", t, posId)
                // BaseException subclasses are expected outcomes carried in resultInfo; only other
                // throwables are reported as exception events.
                if (t !is BaseException) {
                    EventReportUtils.reportException(
                        reqAdParamsFinal, posId,
                        ExpFrom.FROM_RES, t
                    )
                }
                if (TextUtils.isEmpty(rankInfo)) {
                    rankInfo = (t as? PoolException)?.rankInfo ?: ""
                }
                // Cleared so statRes does not report an ad that was not delivered, for example one
                // returned to the pool after a timeout.
                ad = null
                val resultInfoFinal = genResultInfo(t)
                resultInfo = resultInfoFinal
                costTime = System.currentTimeMillis() - startTime
                // reqContext is still null when the failure happened before the strategy was
                // resolved.
                AdRecorder.recordMainChainAdLoadFailure(reqContext, t, timeStat)
                timeoutChecker.notifyError(reqContext, reqAdParamsFinal, resultInfoFinal, posIdInfoData)
            } finally {
                OverseasAdLoaderLogger.i(tag, "loadAd.finally:", posId)
                TraceUtil.traceEnd(Trace.LOAD_AD)
                // Fallback for when neither branch got far enough to record the total cost.
                costTime = if (costTime == 0L) {
                    System.currentTimeMillis() - startTime
                } else costTime
                statRes(
                    reqAdParamsFinal, posIdInfoData, timeStat, channelsTaskList, ad, rankInfo,
                    resultInfo!!, adPoolReserveTime, costTime
                )
            }
        }
    }

    /**
     * Placement types this loader accepts. Channel entries whose posType is not listed are
     * ignored, and an empty list makes every strategy check fail with UN_SUPPORT_POS_TYPE.
     */
    abstract val posType: List<PosType>

    open fun synchronousPullStrategy(): Boolean = true


    /**
     * Maps a failure to a ResultInfo by exception class, taking the first matching branch. Only a
     * PoolException with code DISK_CACHE_DATA_ENABLE carries its adCacheInfos along. Any other
     * throwable becomes INNER_ERROR/OTHER with its message, or its toString when the message is
     * null.
     */
    internal fun genResultInfo(t: Throwable): ResultInfo {
        return when (t) {
            is VerifyException -> {
                ResultInfo(Res.L1.VERIFY_ERROR, t.err)
            }

            is StrategyException -> {
                ResultInfo(Res.L1.STRATEGY_ERROR, t.err)
            }

            is ChannelException -> {
                ResultInfo(Res.L1.CHANNEL_ERROR, t.err)
            }

            is PoolException -> {
                val info = ResultInfo(Res.L1.POOL_ERROR, t.err)
                if (t.code == L2.Pool.DISK_CACHE_DATA_ENABLE.value) {
                    info.adCacheEnableInfo = t.adCacheInfos
                }
                info
            }

            is InnerException -> {
                ResultInfo(Res.L1.INNER_ERROR, t.err)
            }

            else -> {
                ResultInfo(
                    Res.L1.INNER_ERROR, t.message ?: t.toString(),
                    L2.Inner.OTHER
                )
            }
        }
    }

    /**
     * Builds the reported timing map from a fixed set of keys, with 0 for missing stages, so
     * TRANSFORM, FILL_AD_INFO and NOTIFY_SUCCESS are never reported. For example,
     * getAdFromMemorySync passes an empty map, giving costTime = dur and every stage 0.
     */
    private fun genTimeStatMap(dur: Long, timeStat: Map<String, Long>): Map<String, Long> {
        val map = mutableMapOf<String, Long>()
        map["costTime"] = dur
        map[TimeStat.START] = timeStat[TimeStat.START] ?: 0L
        map[TimeStat.STRATEGY] = timeStat[TimeStat.STRATEGY] ?: 0L
        map[TimeStat.CHANNELS] = timeStat[TimeStat.CHANNELS] ?: 0L
        map[TimeStat.LOAD] = timeStat[TimeStat.LOAD] ?: 0L
        map[TimeStat.POOL] = timeStat[TimeStat.POOL] ?: 0L
        return map
    }
    /**
     * Without a resultInfo the request is reported as SUCCESS, which is how loadAd reports it
     * before doing any work.
     */
    private fun statReq(
        requestAdParams: ReqNativeAdParams,
        resultInfo: ResultInfo = ResultInfo(Res.L1.SUCCESS)
    ) {
        EventReportUtils.reportReq(posId, requestAdParams, resultInfo)
    }

    /**
     * Reports the response on its own IO coroutine, separate from any coroutine the caller is
     * already on. Per-channel task details are attached only when the failure is POOL_ERROR with
     * GET_CACHE_POOL_EMPTY; in every other case taskRecordMsg is null.
     */
    private fun statRes(
        requestAdParams: ReqNativeAdParams,
        posIdInfoData: PosIdInfoData?, timeStat: Map<String, Long>,
        taskRecord: Map<String, List<LoaderRecord>>,
        ad: IMultipleAd? = null,
        rankInfo: String,
        resultInfo: ResultInfo,
        adPoolReserveTime: Int,
        dur: Long
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            AdLogUtils.delayAsyncLog(
                BaseAdLoaderProStatResClosure(
                    requestAdParams, posIdInfoData, timeStat, taskRecord,
                    resultInfo, dur, ad, rankInfo, this@BaseAdLoaderPro
                )
            )
            val timeStatMap = genTimeStatMap(dur, timeStat)
            var taskRecordMsg: String?
            try {
                // Each channel adds a segment "name:method:cost:expCode". For example, channel "a"
                // with records lasting 30 and 50 ms, the last at node FOO with exception code 3
                // and rawCode 7, gives "a:FOO:80:3+7". A last record without an exception gives
                // "null+null", and an empty record list gives "a::0:".
                if (resultInfo.code == Res.L1.POOL_ERROR.value
                    && resultInfo.rawCode == L2.Pool.GET_CACHE_POOL_EMPTY.value
                ) {
                    taskRecordMsg = ""
                    for ((name, records) in taskRecord) {
                        var cost = 0L
                        var method = ""
                        var expCode = ""
                        if (records.isNotEmpty()) {
                            records.forEach {
                                cost += it.dur
                            }
                            val currentRecord = records.last()
                            method = currentRecord.node.name
                            expCode = currentRecord.exception.let {
                                "${it?.code}+${it?.rawCode}"
                            }
                        }
                        // Adds the "|" separator only between segments, never before the first
                        // one.
                        taskRecordMsg = taskRecordMsg + if (!TextUtils.isEmpty(taskRecordMsg)) "|" else ""
                        taskRecordMsg = "${taskRecordMsg}$name:$method:$cost:$expCode"
                    }
                } else {
                    taskRecordMsg = null
                }
            } catch (exception: Exception) {
                OverseasAdLoaderLogger.w(tag, "getTaskRecordMsg error:${exception.message}", exception, posId)
                taskRecordMsg = null
            }
            EventReportUtils.reportRes(
                posId, requestAdParams, posIdInfoData,
                timeStatMap,
                ad, rankInfo, resultInfo, taskRecordMsg, adPoolReserveTime, IVTSDKInitializer.ivtInitStateInfo
            )
        }
    }

    /**
     * Fire-and-forget preload that fills the pool for later loads and never calls the listener;
     * its outcome is only reported through statReq. It is refused when the strategy disables media
     * pre-requests, and request verification happens inside preLoadAdSync.
     */
    open fun preLoadAd(reqAdParams: ReqNativeAdParams?) {
        val startTime = System.currentTimeMillis()
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(tag, "preLoadAd:$reqAdParams", posId)
        }
        ThreadPoolTool.executeNetTask {
            val reqNativeAdParams = if (reqAdParams == null) {
                ReqNativeAdParams.Builder().setAdRequestType(AdRequestType.REQUEST_PRELOAD)
                    .setPosId(posId).build()
            } else reqAdParams.newBuilderWithReqId()
                .setAdRequestType(AdRequestType.REQUEST_PRELOAD)
                .setPosId(posId).build()
            val result = try {
                val posIdInfoData = getAndCheckStrategy(reqNativeAdParams)
                if (posIdInfoData.mediaPreRequest == PosIdInfoData.MediaPreRequest.DISABLE) {
                    throw StrategyException(L2.Strategy.STRATEGY_MEDIA_PRE_REQUEST_DISABLE)
                }
                // This context has no POOL_RESERVE_TIME entry, which is fine because loadAdOnline
                // only reads it when needReturnAd is true.
                val reqContext = ReqContext(reqNativeAdParams, posIdInfoData, startTime)
                preLoadAdSync(reqContext)
                ResultInfo(Res.L1.SUCCESS)
            } catch (e: Exception) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(tag, "preLoadAd.err:${e.message}", posId)
                }
                genResultInfo(e)
            }
            statReq(reqNativeAdParams, result)
        }
    }

    /**
     * Runs preLoadAdSync on a network task and only logs failures, including REPEAT_PRELOAD_AD.
     * Callers pass verifyParams = true when they have already checked the request.
     */
    internal fun preLoadAdAsync(reqContext: ReqContext, verifyParams: Boolean = false) {
        AdLogUtils.d(tag, "preLoadAdAsync:${reqContext.posIdInfoData.adPosId}")
        ThreadPoolTool.executeNetTask {
            try {
                preLoadAdSync(reqContext, verifyParams)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "preLoadAdAsync.err:${e.message}", posId)
            }
        }
    }

    /**
     * Only one preload per posId can run at a time, across all loader instances. A concurrent
     * caller gets REPEAT_PRELOAD_AD, and the flag is cleared in finally even when loading throws.
     * The flag stays set while loadAdOnline blocks waiting for channels for up to the full
     * timeout.
     */
    @Throws(InnerException::class, InterruptedException::class)
    private fun preLoadAdSync(reqContext: ReqContext, verifyParams: Boolean = false) {

        AdLogUtils.d(tag, "preLoadAdSync:${reqContext.posIdInfoData.adPosId},${preloadingMark[posId]?.get()}")
        if (preloadingMark[posId]!!.compareAndSet(false, true)) {
            try {
                if (!verifyParams) {
                    verifyRequest(reqContext.requestAdParams)
                }
                loadAdOnline(reqContext)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(
                    tag,
                    "preLoadAdSync.err:${e.message}", posId
                )
                throw e
            } finally {
                preloadingMark[posId]!!.set(false)
            }
        } else {
            throw InnerException(L2.Inner.REPEAT_PRELOAD_AD, "REPEAT_PRELOAD_AD")
        }
    }

    /**
     * Runs the follow-up preload on an IO coroutine only when the strategy's preRequestWhenLoadAd
     * flag is set.
     */
    private fun preloadAdWhenAdLoad(reqContext: ReqContext) {
        AdLogUtils.d(tag, "preloadAdWhenAdLoad.preRequestWhenLoadAd:$posId,${reqContext.posIdInfoData.preRequestWhenLoadAd}")
        if (reqContext.posIdInfoData.preRequestWhenLoadAd) {
            CoroutineScope(Dispatchers.IO).launch(
                block = BaseAdLoaderProPreloadAdWhenAdLoadClosure(reqContext, this)
            )
        }
    }

    /**
     * Only an uninitialized SDK or an empty posId rejects the request; a missing mediaReqId, a
     * missing transparency string or a negative timeout is only logged. A timeout of 0 or less
     * later means getTimeout uses the strategy's timeout.
     */
    private fun verifyRequest(requestAdParams: ReqNativeAdParams) {
        if (!AdInitCallbacks.hasStartInit) {
            throw VerifyException(L2.Verify.SDK_NOT_INIT)
        }
        if (TextUtils.isEmpty(posId)) {
            throw VerifyException(L2.Verify.ILLEGAL_POS_ID, "$posId")
        }
        if (TextUtils.isEmpty(requestAdParams.mediaReqId)) {
            OverseasAdLoaderLogger.w(
                tag, "verifyRequestStyle.mediaReqId is null:"
                        + requestAdParams.mediaReqId, posId
            )
        }
        if (TextUtils.isEmpty(requestAdParams.mediaTransparencyString)) {
            OverseasAdLoaderLogger.w(
                tag, "verifyRequestStyle.mediaTransparency is null:"
                        + requestAdParams.mediaTransparencyString, posId
            )
        }
        if (requestAdParams.timeout < 0) {
            OverseasAdLoaderLogger.w(
                tag, "verifyRequestStyle.timeout<0:" + requestAdParams.timeout, posId
            )
        }
    }

    /**
     * Passes when at least one channel placement in the strategy matches posType. The error
     * carries the expected and actual lists, plus the first expected type's value.
     */
    private fun verifyRequestStyle(requestAdParams: ReqNativeAdParams, posIdInfoData: PosIdInfoData) {
        val expectedPosTypes = posType
        if (expectedPosTypes.isEmpty()) {
            throw StrategyException(L2.Strategy.UN_SUPPORT_POS_TYPE)
        }
        val realPosTypeStrategies = filterChannelPosInfos(posIdInfoData, expectedPosTypes)
        if (realPosTypeStrategies.isNotEmpty()) {
            return
        }
        throw StrategyException(
            L2.Strategy.UN_SUPPORT_POS_TYPE,
            "expected:$expectedPosTypes,actual:${posIdInfoData.channelPosInfoDataList}",
            expectedPosTypes[0].value
        )
    }

    private fun addAdIntoPool(posIdInfoData: PosIdInfoData, multipleAd: IMultipleAd) {
        AdPoolCache.addAds(posIdInfoData, listOf(multipleAd))
    }

    /**
     * Null request ids become empty strings on the ad; the transparency string is copied as it is.
     */
    private fun fillInfoIntoAd(reqAdParams: ReqNativeAdParams, multipleAd: IMultipleAd) {
        multipleAd.mediaReqId = reqAdParams.mediaReqId ?: ""
        multipleAd.reqId = reqAdParams.reqId ?: ""
        multipleAd.adRequestType = reqAdParams.adRequestType
        multipleAd.mediaTransparency = reqAdParams.mediaTransparencyString
    }

    /**
     * 过滤支持的渠道广告位
     */
    private fun filterChannelPosInfos(
        posIdInfoData: PosIdInfoData,
        posTypes: List<PosType>
    ): List<ChannelPosInfoData> {
        // The enum values are turned into Ints because ChannelPosInfoData.posType is compared as
        // an Int. The filter keeps the strategy's channel order and any duplicate entries.
        val expectedPosTypeValues = mutableListOf<Int>().apply {
            posTypes.forEach {
                add(it.value)
            }
        }
        return posIdInfoData.channelPosInfoDataList.filter {
            expectedPosTypeValues.contains(it.posType)
        }
    }

    /**
     * Builds the ErrorResult and calls listener.onError, switching to the main handler only when
     * the request asked for main-thread callbacks and this is not already the main thread.
     * Listener exceptions are caught and logged so they do not spread into loadAd's error
     * handling.
     */
    private fun notifyError(
        reqContext: ReqContext?,
        reqAdParams: ReqNativeAdParams,
        resultInfo: ResultInfo,
        posIdInfoData: PosIdInfoData?
    ) {
        val errorResult = genErrorResult(reqContext, reqAdParams, resultInfo, posIdInfoData)
        val errorRunnable = Runnable {
            try {
                listener?.onError(errorResult)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(
                    tag, "notifyError.err:",
                    e, posId
                )
            }
        }
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN
            && !CheckUtils.isOnMainThread()
        ) {
            MainHandlerManager.getInstance().postRunnable(errorRunnable)
        } else {
            errorRunnable.run()
        }
    }

    /**
     * Converts a ResultInfo into the ErrorResult given to callers. For failed online requests that
     * recorded channel errors, the code becomes the first recorded channel's code and the message
     * lists each channel. For example, two channel errors with codes 11 and 12 give code 11 and a
     * message of the first channel's msg, the "channel err info" header, then one block per
     * channel.
     */
    private fun genErrorResult(
        reqContext: ReqContext?,
        reqAdParams: ReqNativeAdParams,
        resultInfo: ResultInfo,
        posIdInfoData: PosIdInfoData?
    ): ErrorResult {
        var code = resultInfo.code
        var msg = resultInfo.message
        if (code != Res.L1.SUCCESS.value
            && reqAdParams.adRequestType != AdRequestType.REQUEST_ONLY_USE_CACHE
            && reqAdParams.adRequestType != AdRequestType.GET_AD_FROM_MEMORY_SYNC
            && reqContext != null && reqContext.channelLoadErrRecord.isNotEmpty()) {
            val builder = StringBuilder()
            // toMap() iterates over a copy, so channel tasks still running after the wait cannot
            // change the map during iteration; "first" means first in that copy's iteration order.
            reqContext.channelLoadErrRecord.toMap().onEachIndexed { index, entry ->
                val channelExp = entry.value
                if (index == 0) {
                    code = channelExp.code
                    builder.append(channelExp.msg + " ,\nchannel err info : \n")
                }
                val channel = Channel.fromValue(entry.key)
                val desc = """ 
                           {
                                 channel:$channel,
                                 channel err code:${channelExp.code} rawCode:${channelExp.rawCode},
                                 channel err msg:${channelExp.msg} rawMsg:${channelExp.rawMsg}
                           }
                    """.trimIndent()
                builder.append(desc)
            }
            msg = builder.toString()
        }
        val errorResult = ErrorResult(code, msg)
        errorResult.posId = reqAdParams.posId
        errorResult.reqId = reqAdParams.reqId
        errorResult.setAdRequestType(reqAdParams.adRequestType)
        errorResult.mediaReqId = reqAdParams.mediaReqId
        var resolvedPosIdInfoData = posIdInfoData
        // When no strategy was passed in, it is fetched again for the ErrorResult. Any failure,
        // including the !! on a null posId, is caught and only logged, leaving the strategy info
        // unset.
        if (null == posIdInfoData) {
            try {
                resolvedPosIdInfoData =
                    AdStrategyLoader.getInstance().getPosIdInfoDataNew(errorResult.posId!!)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, e, errorResult.posId)
            }
        }
        try {
            errorResult.setStrategyInfo(resolvedPosIdInfoData)
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(tag, e, errorResult.posId)
        }
        return errorResult
    }

    /**
     * Always returns a checker, but starts the timer coroutine only when the raw request timeout
     * is in [100, 60000). For example, a timeout of 0, a negative one or one of 60000 starts no
     * timer, and the checker just relays whichever of notifySuccess/notifyError comes first. This
     * uses the request's own timeout, not the clamped value from getTimeout.
     */
    private fun getAndStartTimeoutCheck(
        adLoader: BaseAdLoaderPro<LISTENER, AD>,
        reqAdParams: ReqNativeAdParams, startTime: Long, reqTimeout: Long,
    ): TimeoutChecker<LISTENER, AD> {
        val timeoutChecker = TimeoutChecker(adLoader, startTime, reqTimeout)
        if (reqTimeout in TIME_OUT_MIN until TIME_OUT_MAX) {
            OverseasAdLoaderLogger.d(
                adLoader.tag, "getAndStartTimeoutCheck:" +
                        "$startTime,$reqTimeout,${System.currentTimeMillis()}", posId
            )
            CoroutineScope(Dispatchers.IO).launch(
                block = BaseAdLoaderProGetAndStartTimeoutCheckClosure(
                    reqTimeout, startTime, adLoader, this,
                    timeoutChecker, reqAdParams
                )
            )
        }
        return timeoutChecker
    }

    /**
     * One checker per loadAd call. Whoever first flips loadAdTimeout from false to true decides
     * the outcome the listener sees; later success or error calls are ignored or turned into a
     * timeout failure.
     */
    internal class TimeoutChecker<LISTENER : IBaseAdListener, AD>(
        val adLoader: BaseAdLoaderPro<LISTENER, AD>, val startTime: Long, val reqTimeout: Long,
    ) {
        val loadAdTimeout: AtomicBoolean = AtomicBoolean()
        val posId = adLoader.posId

        fun notifyError(
            reqContext: ReqContext?, reqAdParams: ReqNativeAdParams,
            resultInfo: ResultInfo, posIdInfoData: PosIdInfoData?
        ) {
            // Loses the race only when an outcome was already chosen; the second error is then
            // just logged.
            if (loadAdTimeout.compareAndSet(false, true)) {
                OverseasAdLoaderLogger.w(
                    adLoader.tag,
                    "timeoutChecker.notifyError: $resultInfo", posId
                )
                adLoader.notifyError(reqContext, reqAdParams, resultInfo, posIdInfoData)
            } else {
                OverseasAdLoaderLogger.d(
                    adLoader.tag,
                    "timeoutChecker.notifyError.called:", posId
                )
            }
        }

        /**
         * If this call wins, the subclass's notifySuccess delivers the ad. If the outcome was
         * already decided, the ad goes back into the pool so it can still be served later, and a
         * timeout PoolException is thrown. For example, reqTimeout 3000 finishing at 3400 ms gives
         * "timeout:3000,duration:3400".
         */
        fun notifySuccess(reqContext: ReqContext, multipleAd: IMultipleAd, ad: AD) {
            if (loadAdTimeout.compareAndSet(false, true)) {
                OverseasAdLoaderLogger.d(
                    adLoader.tag,
                    "timeoutChecker.notifySuccess:", posId
                )
                adLoader.notifySuccess(reqContext.requestAdParams, ad)
            } else {
                val e = adLoader.genMediaRequestTimeoutException(
                    reqTimeout,
                    System.currentTimeMillis() - startTime
                )
                OverseasAdLoaderLogger.w(
                    adLoader.tag,
                    "timeoutChecker.notifySuccess.timeout:${e.message}", posId
                )
                try {
                    adLoader.addAdIntoPool(reqContext.posIdInfoData, multipleAd)
                } catch (e: Exception) {
                    OverseasAdLoaderLogger.w(
                        adLoader.tag, "addAdIntoPool.err:${e.message}", posId
                    )
                }
                throw e
            }
        }
    }

    /**
     * Used by TimeoutChecker to describe a success that arrived after the outcome was decided;
     * genResultInfo maps it to POOL_ERROR.
     */
    internal fun genMediaRequestTimeoutException(
        reqTimeout: Long,
        dur: Long
    ): PoolException = PoolException(
        L2.Pool.GET_CACHE_POOL_TIMEOUT,
        "timeout:$reqTimeout,duration:$dur"
    )

    /**
     * Fetches the strategy and rejects the request, in this order, for no channels, user
     * protection based on app active time, frequency limits, then unsupported placement types;
     * each rejection is a StrategyException. A null posId or a null strategy fails at !! with a
     * plain exception, which loadAd reports as INNER_ERROR/OTHER. Rank info is initialized only
     * after every check passes.
     */
    private fun getAndCheckStrategy(
        requestAdParams: ReqNativeAdParams
    ): PosIdInfoData {
        TraceUtil.traceStart(Trace.GET_AND_CHECK_STG)
        val posIdInfoData: PosIdInfoData =
            AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId!!)!!

        if (CheckUtils.isListEmpty(posIdInfoData.channelPosInfoDataList)) {
            throw StrategyException(
                L2.Strategy.NO_CHANNEL,
                "empty channel list:" + posIdInfoData.channelPosInfoDataList
            )
        }
        if (StrategyUtils.isUserProtection(
                posIdInfoData, AppManager.getInstance().getActiveTime()
            )
        ) {
            throw StrategyException(L2.Strategy.STRATEGY_REJECT_USER_PROTECTION)
        }
        if (!AdFrequencyDelegate.canRequestAd(ContextHelper.getAppContext(), posIdInfoData)) {
            throw StrategyException(L2.Strategy.STRATEGY_REJECT_BY_FREQUENCY)
        }

        verifyRequestStyle(requestAdParams, posIdInfoData)
        RankInfoHelper.initRankInfoByPosIdInfoDataLock(posIdInfoData)
        TraceUtil.traceEnd(Trace.GET_AND_CHECK_STG)
        return posIdInfoData
    }

    /**
     * Examples: request 5000 with strategy 3000 gives 3000; request 0 uses the strategy's value; a
     * result of 50 becomes 100; 90000 becomes 60000.
     */
    private fun getTimeout(reqContext: ReqContext): Long {
        //取SDK上游设置的超时时间和策略返回的超时时间的较小值
        val timeout = if (reqContext.requestAdParams.timeout > 0) {
            minOf(
                reqContext.requestAdParams.timeout,
                reqContext.posIdInfoData.realRequestTimeout
            )
        } else reqContext.posIdInfoData.realRequestTimeout
        //限定最小超时时间不能小于100ms，最大不超过60s
        return when {
            timeout <= TIME_OUT_MIN -> TIME_OUT_MIN
            timeout >= TIME_OUT_MAX -> TIME_OUT_MAX
            else -> timeout
        }.toLong()
    }

    /**
     * Loads the disk cache into the pool and reads from it. In finally, a background preload with
     * verification skipped is always queued and the POOL stage time is recorded, even when the
     * pool is empty and getAdFromPool throws.
     */
    private fun loadAdFromCache(reqContext: ReqContext): Pair<IMultipleAd, String> {
        val startTime = System.currentTimeMillis()
        return try {
            MixChannelDiskCacheHelper.initDiskCacheIntoPool(reqContext.posIdInfoData, true)
            getAdFromPool(reqContext)
        } finally {
            preLoadAdAsync(reqContext, true)
            reqContext.timeStat[TimeStat.POOL] = System.currentTimeMillis() - startTime
        }
    }

    /**
     * Sends one request per matching channel on the network pool; channel results only go into
     * AdPoolCache and are never returned directly. With needReturnAd, it waits within the
     * remaining budget and then returns whatever the pool yields for adPosId, which need not come
     * from this round. Without it, it waits up to the full timeout and returns null.
     */
    @Throws(InnerException::class, InterruptedException::class)
    private fun loadAdOnline(reqContext: ReqContext, needReturnAd: Boolean = false): Pair<IMultipleAd, String>? {
        TraceUtil.traceStart(Trace.LOAD_AD_ONLINE)
        val startTime = System.currentTimeMillis()
        // Concurrent because channel tasks write records from their own threads; it is copied into
        // reqContext.taskRecord after the wait.
        val tempTaskRecord = ConcurrentHashMap<String, MutableList<LoaderRecord>>()
        val reqTimeout = getTimeout(reqContext)
        OverseasAdLoaderLogger.d(tag, "loadAdOnline.timeout:${reqTimeout}", posId)
        //过滤 PosType 不匹配的渠道策略
        val realPosTypeStrategies = filterChannelPosInfos(reqContext.posIdInfoData, posType)
        if (AdLogUtils.isAdLogOpen() && realPosTypeStrategies.size != reqContext.posIdInfoData.channelPosInfoDataList.size) {
            OverseasAdLoaderLogger.d(
                tag, "loadAdOnline.filterChannel,\nbefore:" +
                        "${reqContext.posIdInfoData.channelPosInfoDataList},\nafter:$realPosTypeStrategies"
            )
        }
        // Set after the first ADSERVER entry has been dispatched. Skipped entries still count
        // down, so the latch sized by waitTaskCount can reach zero.
        var isSync = false
        val waitTaskCount = realPosTypeStrategies.size
        val countDownLatch = CountDownLatch(waitTaskCount)

        //调接口发请求
        realPosTypeStrategies.forEachIndexed { index, channelPosInfoData ->
            val channel = channelPosInfoData.channel
            // Channel value plus position in the filtered list; for example, channel 3 at index 1
            // gives "3_1".
            val requestId = "${channel}_$index"
            if (channel == Channel.ADSERVER.value) {
                // channel 5 is requested at most once per load; further entries are skipped
                if (isSync) {
                    countDownLatch.countDown()
                    return@forEachIndexed
                }
                isSync = true
            }
            TraceUtil.traceStart("${Trace.EXEC_CHANNEL}${requestId}")
            ThreadPoolTool.executeNetTask {
                try {
                    val channelLoader = AdChannelLoaderFactoryPro.getChannelLoader(channel)
                    // Each channel gets its own request params built with newBuilderWithReqId. A
                    // null result fails the !! and is handled as a non-BaseException failure
                    // below.
                    val multipleAdObj: IMultipleAd = channelLoader.requestAd(
                        ChannelReqContext(
                            requestId, channelPosInfoData,
                            reqContext.requestAdParams.newBuilderWithReqId().build(),
                            reqContext.posIdInfoData, tempTaskRecord
                        )
                    )!!
                    addAdIntoPool(reqContext.posIdInfoData, multipleAdObj)
                } catch (e: Throwable) {
                    OverseasAdLoaderLogger.w(tag, "loadAdOnline.err:", e, posId)
                    // BaseException failures are kept per channel for genErrorResult, and a later
                    // failure for the same channel replaces the earlier one. Other throwables are
                    // reported as exception events but not recorded.
                    if (e !is BaseException) {
                        EventReportUtils.reportException(
                            reqContext.requestAdParams, posId,
                            ExpFrom.FROM_RES_SUB_CHANNEL, e
                        )
                    } else {
                        reqContext.channelLoadErrRecord.put(channel, e)
                    }
                } finally {
                    // Counts down whether the channel succeeded or failed, so the latch tracks
                    // completion, not success.
                    countDownLatch.countDown()
                }
            }
            TraceUtil.traceEnd("${Trace.EXEC_CHANNEL}${requestId}")
        }

        // Wait budget is the timeout minus the time since loadAd was called minus the pool
        // reserve. For example, 3000 − 1200 − 20 = 1780 ms. A negative budget fails at once with
        // WAIT_TIME_OUT without reading the pool.
        return if (needReturnAd) {
            //计算等待剩余时间
            val costTime = System.currentTimeMillis() - reqContext.startTime
            // Safe cast only because loadAd, the only caller that passes needReturnAd = true,
            // stores this entry as an Int.
            val poolReserveTime = reqContext.ext[ReqExt.POOL_RESERVE_TIME] as Int
            val waitTime = reqTimeout - costTime - poolReserveTime
            OverseasAdLoaderLogger.d(
                tag,
                "loadAdOnline.timeout:${reqTimeout},costTime:${costTime},poolReserveTime:${poolReserveTime},waitTime:$waitTime",
                posId
            )
            reqContext.timeStat[TimeStat.CHANNELS] = System.currentTimeMillis() - startTime
            val startWaitTime = System.currentTimeMillis()
            if (waitTime < 0) {
                //没时间等待任务执行，抛异常立即结束请求
                throw InnerException(L2.Inner.WAIT_TIME_OUT, "loadAdOnline.timeout:$waitTime,$reqTimeout")
            }

            TraceUtil.traceStart(Trace.WAIT_CHANNELS)
            //等待一定时间
            if (!countDownLatch.await(waitTime, TimeUnit.MILLISECONDS)) {
                OverseasAdLoaderLogger.w(tag, "loadAdOnline.waitTasks.timeout:$waitTime", posId)
            }
            // Snapshot copy of the task records; records from channels that finish after this
            // point do not appear in the report.
            reqContext.taskRecord.putAll(tempTaskRecord.mapValues { it.value.toMutableList() })
            TraceUtil.traceEnd(Trace.WAIT_CHANNELS)
            reqContext.timeStat[TimeStat.LOAD] = System.currentTimeMillis() - startWaitTime

            val startPull = System.currentTimeMillis()
            try {
                getAdFromPool(reqContext)
            }  finally {
                reqContext.timeStat[TimeStat.POOL] = System.currentTimeMillis() - startPull
                TraceUtil.traceEnd(Trace.LOAD_AD_ONLINE)
            }
        } else {
            // No pool reserve is subtracted here, and the await result is ignored, so the call
            // returns after all channels finish or after reqTimeout, whichever comes first.
            countDownLatch.await(reqTimeout, TimeUnit.MILLISECONDS)
            TraceUtil.traceEnd(Trace.LOAD_AD_ONLINE)
            null
        }
    }

    /**
     * Reads one ad for adPosId from the pool. Its finally triggers the follow-up preload even when
     * the pool read throws.
     */
    private fun getAdFromPool(reqContext: ReqContext, loadCache: Boolean = true): Pair<IMultipleAd, String> {
        OverseasAdLoaderLogger.d(
            tag,
            "getAdFromPool:${reqContext.posIdInfoData.adPosId},$loadCache", posId
        )
        TraceUtil.traceStart(Trace.GET_AD_FROM_POOL)

        return try {
            AdPoolCache.getAd(reqContext.posIdInfoData.adPosId)
        } finally {
            //请求完成后做pre-load
            preloadAdWhenAdLoad(reqContext)
            TraceUtil.traceEnd(Trace.GET_AD_FROM_POOL)
        }
    }

    /**
     * Converts the pooled ad into the subclass's AD. A VerifyException thrown here becomes
     * VERIFY_ERROR in loadAd.
     */
    @Throws(VerifyException::class)
    abstract fun transformAd(
        reqAdParams: ReqNativeAdParams,
        multipleAd: IMultipleAd
    ): AD

    /**
     * Here it is called only through TimeoutChecker.notifySuccess, on the thread running loadAd's
     * task; unlike notifyError, no switch to the main thread is made before calling it.
     */
    abstract fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: AD)

    companion object {
        // Passed to getAdPoolReserveTime; the returned milliseconds are subtracted from the
        // channel wait budget so time is left for the pool read.
        const val TIME_AD_POOL_RESERVE = 20

        // getTimeout clamps timeouts into [100, 60000] ms, and the timer only starts for request
        // timeouts from 100 up to, but not including, 60000.
        const val TIME_OUT_MAX = 60000
        const val TIME_OUT_MIN = 100

        // Shared by every loader instance in the process and keyed by posId, so preloads for one
        // position are serialized even across separate loader objects.
        val preloadingMark: ConcurrentHashMap<String, AtomicBoolean> = ConcurrentHashMap()

        // Keys for ReqContext.ext entries.
        object ReqExt {
            const val POOL_RESERVE_TIME = "poolReserveTime"
        }

        // Stage durations in milliseconds, keyed into the timeStat map; genTimeStatMap reports
        // only START, STRATEGY, CHANNELS, LOAD and POOL.
        object TimeStat {
            const val START = "startCostTime"
            const val STRATEGY = "stgCostTime"
            const val LOAD = "reqCostTime"
            const val POOL = "poolCostTime"
            const val CHANNELS = "channelsCostTime"
            const val TRANSFORM = "transform"
            const val FILL_AD_INFO = "fill_ad_info"
            const val NOTIFY_SUCCESS = "notify_success"
        }

        // Labels for TraceUtil start/end pairs. EXEC_CHANNEL is a prefix that is joined with each
        // channel's requestId.
        object Trace {
            const val LOAD_AD = "loadAd"
            const val LOAD_AD_ONLINE = "loadAdOnline"
            const val GET_AD_FROM_POOL = "getAdFromPool"
            const val WAIT_CHANNELS = "waitChannels"
            const val GET_AND_CHECK_STG = "getAndCheckStrategy"
            const val EXEC_CHANNEL = "execChannel:"
        }
    }
}

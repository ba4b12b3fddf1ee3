/*
 * Runs one ad load for a single ad channel as a fixed pipeline that subclasses fill in: verify,
 * init, build request, request, parse, filter, persist, load resources, verify again, transform.
 * requestAd drives the stages in that order and times each one into a LoaderRecord list, which it
 * also stores in the context's record map under the request tag. On success or failure it writes a
 * summary log, reports a show event through statShow with per-stage timings, and notifies
 * AdRecorder. Failures are normalised to a BaseException and rethrown after that reporting.
 */
package com.ixtavio.overseas.ad.api.pro

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate

/**
 * Request is what buildRequest produces, Response is what the network step returns and AD is what
 * parseData yields. The channel number is used for the permission check, the recorder key and the
 * logs.
 */
abstract class BaseChannelLoaderPro<Request, Response, AD>(val channel: Int) {
    /**
     * Log tag used by every log call in this class; it is open so subclasses can replace it.
     */
    open val tag = "BaseChannelLoaderPro"
    /**
     * Starts empty and is only read here for the summary log.
     */
    var channelAppId = ""

    /**
     * The stages in pipeline order. Records and trace labels use the enum name, and the numeric
     * node value is not read in this class.
     */
    enum class LoaderNode(val node: Int){
        Start(0),
        Init(100),
        Build(200),
        Request(300),
        Parse(400),
        Filter(500),
        Persistence(600),
        LoadRes(700),
        Finish(800)
    }
    /**
     * Its toString feeds the summary log: "Request:120ms," on success, or the same text with the
     * exception appended after the comma on failure.
     */
    class LoaderRecord(val node: LoaderNode, val dur: Long, val exception: BaseException? = null) {
        override fun toString(): String {
            return "${node.name}:${dur}ms,${exception ?: ""}"
        }
    }

    /**
     * Returns the transformed ad, which may be null if transformAd yields null. Any stage failure
     * is rethrown as a BaseException, so callers must handle both a null result and an exception.
     */
    fun requestAd(channelReqContext: ChannelReqContext) : IMultipleAd? {
        TraceUtil.traceStart("Start")
        // A missing position id becomes an empty string only for the log calls; AdRecorder and
        // reporting read the context's value directly.
        val posId = channelReqContext.posIdInfoData.adPosId?:""
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                tag, "requestAd:${channelReqContext.reqTag}\n" +
                        "${channelReqContext.requestAdParams}\n" +
                        "${channelReqContext.posIdInfoData}", posId
            )
        }
        val callTime = System.currentTimeMillis()
        // preTimestamp marks the start of the current stage, and each stage's duration is now
        // minus this value. It is reset after every stage except Start, so Init's duration also
        // covers the Start step.
        var preTimestamp = System.currentTimeMillis()
        val recordList : MutableList<LoaderRecord> = ArrayList()
        var response : Response? = null
        // The list goes into the context before any stage runs, so the context holds the records
        // even when a stage throws. Later additions appear through the same reference.
        channelReqContext.record[channelReqContext.reqTag] = recordList
        // current tracks the running stage so that the catch block can attribute a failure and its
        // duration to it.
        var current = LoaderNode.Start
        var resultInfo: ResultInfo? = null
        var ad : IMultipleAd? = null
        var adResult: AD? = null
        // The key combines position id and channel; for example, position "p1" on channel 3 gives
        // "p1_3".
        AdRecorder.recordChannelLoadStart(
            callTime,
            channelReqContext,
            "${channelReqContext.posIdInfoData.adPosId}_$channel"
        )
        try{
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            TraceUtil.traceEnd("Start")
            TraceUtil.traceStart("Init")
            current = LoaderNode.Init
            // The channel is checked here and again at Finish, so a channel that becomes
            // disallowed during the load still fails with CHANNEL_FORBIDDEN before an ad is
            // returned.
            verifyChannel()
            initChannel(channelReqContext)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            preTimestamp = System.currentTimeMillis()
            TraceUtil.traceEnd("Init")
            TraceUtil.traceStart("Build")
            current = LoaderNode.Build
            val request = buildRequest(channelReqContext)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            preTimestamp = System.currentTimeMillis()
            TraceUtil.traceEnd("Build")
            TraceUtil.traceStart("Request")
            current = LoaderNode.Request
            // A null response is handed to parseData unchanged, and how it is handled is up to the
            // subclass.
            response = requestAd(channelReqContext,request)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            preTimestamp = System.currentTimeMillis()
            TraceUtil.traceEnd("Request")
            TraceUtil.traceStart("Parse")
            current = LoaderNode.Parse
            adResult = parseData(channelReqContext,response)
            // Runs inside the Parse stage, so its time and its failures are counted against Parse.
            fillInfoIntoAd(channelReqContext,request,adResult)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            preTimestamp = System.currentTimeMillis()
            TraceUtil.traceEnd("Parse")
            TraceUtil.traceStart("Filter")
            current = LoaderNode.Filter
            filterAd(channelReqContext,adResult)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            preTimestamp = System.currentTimeMillis()
            TraceUtil.traceEnd("Filter")
            TraceUtil.traceStart("Persistence")
            current = LoaderNode.Persistence
            dataPersistence(channelReqContext,response,adResult)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            preTimestamp = System.currentTimeMillis()
            TraceUtil.traceEnd("Persistence")
            TraceUtil.traceStart("LoadRes")
            current = LoaderNode.LoadRes
            loadAdResource(channelReqContext,adResult)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            preTimestamp = System.currentTimeMillis()
            TraceUtil.traceEnd("LoadRes")
            TraceUtil.traceStart("Finish")
            current = LoaderNode.Finish
            verifyChannel()
            ad = transformAd(channelReqContext,adResult)
            recordList.add(LoaderRecord(current, System.currentTimeMillis() - preTimestamp))
            TraceUtil.traceEnd("Finish")
            // resultInfo is set to success only after every stage has passed. The non-null
            // assertion on the success path depends on this assignment.
            resultInfo = ResultInfo(ResponseErr.Res.L1.SUCCESS)

        }catch (throwable : Throwable) {
            // This try/finally sits inside the catch, so its finally runs only on failure. The
            // success path does the same reporting after the catch block.
            try {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.w(
                        tag, "requestAd.err:${channelReqContext.requestAdParams.reqId}," +
                                "${channelReqContext.requestAdParams.chainId}", throwable, posId
                    )
                }
                // BaseException subclasses are kept as they are. Any other throwable is reported
                // as an exception event and wrapped as ERROR_OTHER with the channel and message;
                // for example, a failure on channel 5 with message "x" becomes "load
                // error,channel:5,msg:x".
                val exception = when(throwable) {
                    is BaseException -> {
                        throwable
                    }
                    else -> {
                        EventReportUtils.reportException(
                            channelReqContext.requestAdParams,
                            channelReqContext.posIdInfoData.adPosId,
                            ResponseErr.ExpFrom.FROM_SHOW,
                            throwable
                        )
                        ChannelException(
                            ResponseErr.Show.Common.L2.ERROR_OTHER,
                            "load error," + "channel:$channel," +
                                    "msg:${throwable.message}"
                        )
                    }
                }
                // Carries both the mapped code and message and the channel's raw code and message
                // into the show report.
                resultInfo = ResultInfo(exception.code, exception.msg, exception.rawCode, exception.rawMsg)
                // The failing stage gets one record with the time since its start and the
                // exception. Stages after it get no record.
                recordList.add(
                    LoaderRecord(
                        current,
                        System.currentTimeMillis() - preTimestamp,
                        exception
                    )
                )
                // Closes the trace for the stage that failed, because its normal traceEnd was
                // skipped.
                TraceUtil.traceEnd(current.name)
                // The finally below runs before this exception leaves the method, and the
                // statements after the catch block are skipped.
                throw exception
            } finally {
                val costTime = System.currentTimeMillis() - callTime
                AdLogUtils.delayAsyncLog {
                    var statLog =
                        "requestAd ===> " +
                                "posId:${channelReqContext.posIdInfoData.adPosId}\n" +
                                "Channel:${Channel.fromValue(channel)} " +
                                ",channel AppId:${channelAppId}\n" +
                                "PosType:${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)}\n" +
                                "PosStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)}\n" +
                                "placementId:${channelReqContext.channelInfo.placementId}\n" +
                                "requestAd.finally:${channelReqContext.requestAdParams.reqId},${channelReqContext.requestAdParams.chainId},total:${costTime}ms\n" +
                                "recordList:${recordList}\n" +
                                "request:${channelReqContext.requestAdParams}\n" +
                                "resultInfo:${resultInfo}\n" +
                                "ad:${adResult}"
                    // A code of 0 means success and is logged at info level; any other code is
                    // logged at warn level.
                    if (resultInfo?.code == 0) {
                        OverseasAdLoaderLogger.i(tag, statLog, posId)
                    } else {
                        OverseasAdLoaderLogger.w(tag, statLog, posId)
                    }
                }
                // 上报成功或者失败都需要上报此事件
                statShow(channelReqContext, recordList, adResult, resultInfo!!, costTime)
                // Recorder errors are swallowed so that they cannot replace the exception being
                // rethrown.
                try {
                    if (resultInfo != null && resultInfo.code == 0) {
                        AdRecorder.recordChannelLoadSuccess(channelReqContext, response, ad, recordList.map { Pair(it.node.name, it.dur) }.toMutableList())
                    } else {
                        AdRecorder.recordChannelLoadFail(
                            channelReqContext,
                            resultInfo?.code ?: -1,
                            resultInfo?.message ?: "",
                            recordList.map { Pair(it.node.name, it.dur) }.toMutableList()
                        )
                    }
                }catch (ex : Throwable) {}
            }
        }
        // Reached only when every stage succeeded; this repeats the failure path's logging and
        // reporting with a success result.
        val costTime = System.currentTimeMillis() - callTime
        AdLogUtils.delayAsyncLog {
            var statLog =
                "requestAd ===> " +
                        "posId:${channelReqContext.posIdInfoData.adPosId}\n" +
                        "Channel:${Channel.fromValue(channel)} " +
                        ",channel AppId:${channelAppId}\n" +
                        "PosType:${ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)}\n" +
                        "PosStyle:${ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)}\n" +
                        "placementId:${channelReqContext.channelInfo.placementId}\n" +
                        "requestAd.finally:${channelReqContext.requestAdParams.reqId},${channelReqContext.requestAdParams.chainId},total:${costTime}ms\n" +
                        "recordList:${recordList}\n" +
                        "request:${channelReqContext.requestAdParams}\n" +
                        "resultInfo:${resultInfo}\n" +
                        "ad:${adResult}"
            if (resultInfo?.code == 0) {
                OverseasAdLoaderLogger.i(tag, statLog, posId)
            } else {
                OverseasAdLoaderLogger.w(tag, statLog, posId)
            }
        }
        // 上报成功或者失败都需要上报此事件
        statShow(channelReqContext, recordList, adResult, resultInfo!!, costTime)
        // Errors from AdRecorder are swallowed here so that a recorder problem cannot turn a
        // loaded ad into a thrown failure.
        try {
            if (resultInfo != null && resultInfo.code == 0) {
                AdRecorder.recordChannelLoadSuccess(channelReqContext, response, ad, recordList.map { Pair(it.node.name, it.dur) }.toMutableList())
            } else {
                AdRecorder.recordChannelLoadFail(
                    channelReqContext,
                    resultInfo?.code ?: -1,
                    resultInfo?.message ?: "",
                    recordList.map { Pair(it.node.name, it.dur) }.toMutableList()
                )
            }
        }catch (ex : Throwable) {}
        return ad
    }

    //渠道上报
    protected abstract fun getReportShowData(
        channelReqContext: ChannelReqContext,
        adData: AD?
    ): Pair<IMultipleAd?, String?>?

    open fun statShow(
        channelReqContext: ChannelReqContext,
        record: List<LoaderRecord>,
        ad: AD?,
        resultInfo: ResultInfo,
        dur: Long
    ) {
        // Stage timings become report keys, and the total time since the call goes under costTime.
        // For example, Init 12ms, Request 300ms and 350ms in total give initCostTime=12,
        // reqCostTime=300 and costTime=350.
        val stat = getTimeStat(record)
        stat["costTime"] = dur
        // When preloadWhenInitStg is present, the extra field is "stage|delay"; for example, 1 and
        // 500L give "1|500". A missing delay, or a value of another type, becomes 0, and without
        // the key the field is empty.
        val preloadExt = if (channelReqContext.ext.containsKey("preloadWhenInitStg")) {
            "${channelReqContext.ext.get("preloadWhenInitStg") as? Int ?: 0}|${channelReqContext.ext.get("preloadWhenInitStartDelayTime") as? Long ?: 0L}"
        } else ""
        EventReportUtils.reportShow(
            channelReqContext.posIdInfoData.adPosId,
            channelReqContext.requestAdParams,
            channelReqContext.posIdInfoData,
            channelReqContext.channelInfo,
            stat,
            getReportShowData(channelReqContext, ad),
            resultInfo,
            preloadExt
        )
    }
    /**
     * 根据事件记录的信息，获取耗时统计信息
     */
    private fun getTimeStat(recordList: List<LoaderRecord>) : MutableMap<String, Long> {
        // The LinkedHashMap keeps the keys in record order.
        val timeStat : MutableMap<String, Long> = LinkedHashMap()
        recordList.forEach {
            // Start, Persistence and Finish have no key, so their times appear only in the log,
            // and Build maps to preCostTime. On failure, only the stages that were reached have
            // entries.
            when(it.node) {
                LoaderNode.Init -> {
                    timeStat["initCostTime"] = it.dur
                }

                LoaderNode.Build -> {
                    timeStat["preCostTime"] = it.dur
                }

                LoaderNode.Request -> {
                    timeStat["reqCostTime"] = it.dur
                }

                LoaderNode.Parse -> {
                    timeStat["parseCostTime"] = it.dur
                }

                LoaderNode.Filter -> {
                    timeStat["filterCostTime"] = it.dur
                }

                LoaderNode.LoadRes -> {
                    timeStat["resCostTime"] = it.dur
                }

                else -> {
                }
            }
        }
        return timeStat
    }

    //校验渠道是否可用
    open fun verifyChannel() {
        // Uses the app context and its current region, so the result can differ between the two
        // calls in requestAd.
        if(!SdkInitConfigDelegate.canInit(ContextHelper.getAppContext(), channel,
                RegionTool.getRegion(ContextHelper.getAppContext()))) {
            throw ChannelException(ResponseErr.Show.Common.L2.CHANNEL_FORBIDDEN)
        }
    }

    //初始化（各渠道sdk、配置等等）
    protected abstract fun initChannel(channelReqContext: ChannelReqContext)

    //组建请求
    protected abstract fun buildRequest(channelReqContext: ChannelReqContext): Request


    //网络请求
    protected abstract fun requestAd(channelReqContext: ChannelReqContext, request: Request): Response?

    //解析
    protected abstract fun parseData(
        channelReqContext: ChannelReqContext,
        response: Response?
    ): AD?

    protected abstract fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: Request, rsp: AD?)

    //过滤
    abstract fun filterAd(channelReqContext: ChannelReqContext, adResult: AD?)

    //数据持久化
    protected abstract fun dataPersistence(
        channelReqContext: ChannelReqContext,
        response: Response?,
        adResult: AD?
    )

    //资源加载
    protected abstract fun loadAdResource(channelReqContext: ChannelReqContext, adResult: AD?)

    //广告数据转换
    protected abstract fun transformAd(channelReqContext: ChannelReqContext, adResult: AD?) : IMultipleAd?
}

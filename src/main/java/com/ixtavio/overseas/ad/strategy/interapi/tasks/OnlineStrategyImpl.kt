/*
 * Fetches the ad strategy from a server and hands the result to the StrategyCacheManager passed
 * in. request() moves the work off the main thread. requestStrategy() is synchronized, allows at
 * most one attempt every ten minutes, and runs only when StrategyStatus says an update is due. It
 * first checks the foldable-device block, then fetchFromNet builds a protobuf StrategyRequest from
 * app, SDK, locale, device and known-package data, POSTs it, and parseNetResponse decodes the
 * reply. The reply can update, reload or clear the cache and sets the next update time and region;
 * each failure branch saves error info under the common key, and a strategy event is recorded in a
 * finally block.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import android.content.Context
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.FoldableDeviceUtils
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.OsPropertiesUtil
import com.ixtavio.ad.overseas.base.utils.TimeUtil
import com.ixtavio.overseas.ad.api.net.OverseaAdNet
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.AppInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.AppStoreInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.DevId
import com.ixtavio.overseas.ad.biz.strategy.proto.DevInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.DevOs
import com.ixtavio.overseas.ad.biz.strategy.proto.DevScreen
import com.ixtavio.overseas.ad.biz.strategy.proto.DevStatus
import com.ixtavio.overseas.ad.biz.strategy.proto.LocalInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.SdkInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyRequest
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.StrategyConstants
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import com.ixtavio.overseas.ad.strategy.interapi.StrategyStatus
import com.ixtavio.overseas.ad.strategy.interapi.data.StrategyResult
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog
import com.ixtavio.overseas.ad.strategy.utils.StrategyReportUtil
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference

//在线策略实现类
internal class OnlineStrategyImpl(
    private val context: Context, //Context
    private val localStrategy: StrategyCacheManager
) : StrategyCallback {
    /**
     * Assigned in fetchFromNet just before encoding. Because it is lateinit, reading it before the
     * first fetch has built a request throws UninitializedPropertyAccessException.
     */
    internal lateinit var mStrategyReq: StrategyRequest
    /**
     * Epoch milliseconds of the last attempt that passed needUpdateStrategy. It starts at 0, so
     * the first call is never throttled.
     */
    internal var lastRequestTime: Long = 0

    override fun request() {
        // A call made on the main thread is queued on the network pool and returns at once. From
        // any other thread the request runs synchronously on the caller's thread, including the
        // blocking HTTP call.
        if (CheckUtils.isOnMainThread()) ThreadPoolTool.executeNetTask { requestStrategy() }
        else requestStrategy()
    }

    /**
     * The lock is this instance. Concurrent callers run one after another, and the second one sees
     * the lastRequestTime set by the first and returns early.
     */
    @Synchronized
    private fun requestStrategy() {
        val start = System.currentTimeMillis()
        AdLogUtils.delayAsyncLog {
            StrategyLog.debug(
                TAG,
                "System.currentTimeMillis() - mLastRequestTime = ${(System.currentTimeMillis() - lastRequestTime)}" +
                        "   && nextUpdateTime = ${TimeUtil.longToFormatTime(StrategyStatus.getNextUpdateTime())}"
            )
        }

        // 10 * 60 * 1000 = 600000 ms. For example, an attempt at time t followed by a call at t +
        // 5 minutes gives 300000 < 600000, so the call logs and returns with no network use.
        if (System.currentTimeMillis() - lastRequestTime < 10 * 60 * 1000) {
            StrategyLog.info(TAG, "doRequest ======   no need request OnlineStrategy data")
            return
        }

        // lastRequestTime is stamped only when an update is due, and before the fetch. A failed
        // attempt therefore still blocks retries for ten minutes.
        if (StrategyStatus.needUpdateStrategy(context)) {
            lastRequestTime = System.currentTimeMillis()
            try {
                // The foldable check throws before fetchFromNet, so a blocked device never sends a
                // request.
                checkFoldableDevice()
                fetchFromNet()
                StrategyLog.info(
                    TAG,
                    "doRequest ======   needUpdateStrategy cost Time:" +
                            "${System.currentTimeMillis() - start} "
                )
            } catch (e: Exception) {
                StrategyLog.error(TAG, "reqOnlineStrategy exception ${e.message}")
                // fetchFromNet catches most of its own failures, so this mainly sees the foldable
                // exception and anything escaping its finally block. The foldable case keeps its
                // own code; every other exception is saved as UNKNOW_ERROR.
                val errCode =
                    if (e is StrategyException && e.code == ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE.value) {
                        ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE
                    } else {
                        ResponseErr.Res.L2.Strategy.UNKNOW_ERROR
                    }
                localStrategy.saveErrorInfo(
                    LocalStrategyImpl.getCommonKey(),
                    errCode.value to "reqOnlineStrategy exception ${e.message}"
                )
                reportException(e)
            }

        } else {
            StrategyLog.info(TAG, "doRequest ======   no need request OnlineStrategy data")
        }
    }

    /**
     * 检查折叠设备拦截，需拦截时抛出 StrategyException
     */
    @Throws(StrategyException::class)
    private fun checkFoldableDevice() {
        // Throws only when both conditions hold: the device counts as a horizontal foldable and
        // the cloud config turns verification on.
        if (FoldableDeviceUtils.isHorizontalFoldableDevice() && CloudJsonConfigUtil.openFoldableDeviceVerify()) {
            throw StrategyException(ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE)
        }
    }

    /**
     * 创建策略请求实体类
     */
    private fun buildRequest(): StrategyRequest {
        // If app info is missing, the version name is sent as "" and the version code as 0.
        val applicationInfo = AppManager.getInstance().appInfoData
        val pkgInfo = PkgInfo(
            context.packageName,
            applicationInfo?.verName ?: "",
            applicationInfo?.verCode ?: 0,
        )
        val appId = OvCmnManger.instance.initParams?.appId ?: ""
        val appInfo = AppInfo(appId, pkgInfo)
        val sdkInfo = SdkInfo(CmnUtils.getSdkVerCode(), CmnUtils.getSdkVerName())

        val localInfo = LocalInfo(
            RegionTool.getRegion(context),
            LocalTool.getLanguage(),
            LocalTool.getCountry()
        )

        val gaid = IdUtil.getGAID(context)
        // If the cached GAID is empty, it falls back to fetching it synchronously on the current
        // thread.
        val gaidValue = if (TextUtils.isEmpty(gaid)) IdUtil.getGAIDSync(context) else gaid

        // Only the DUID, user agent and GAID are filled. The other slots are sent empty or null.
        val idEntity = DevId(
            "", "", "",
            IdUtil.getDUID(context),
            AdCmnUtils.getUserAgent(),
            gaidValue,
            null,
            ""
        )

        val devOs = DevOs(
            OSPropertyTool.getCOSVerName(),
            OSPropertyTool.getOSVerName(),
            OSBuildTool.getAnVerName()
        )

        val devScreen = DevScreen(
            WinMgrTool.getScreenHeight(context),
            WinMgrTool.getScreenWidth(context),
            WinMgrTool.getDensity(context)
        )

        val connectionType = getConnectionType(context)

        val devStatus = DevStatus(
            connectionType,
            TelMgrTool.getNetOperator(context)
        )

        val devInfo =
            DevInfo(
                idEntity,
                devOs,
                devScreen,
                devStatus,
                OSBuildTool.getModel(),
                OSBuildTool.getManufacturer(),
                BrandTool.getBrand(context),
                OsPropertiesUtil.getOplusSeriesProperty()
            )

        // The app-store package name is looked up; if that package is not installed, its version
        // code is sent as -1.
        val pkgName = CmnUtils.getAppMarketPkgName(context)
        val appStorePkgInfo = InstallPkgUtil.getPkgInfo(pkgName)
        val verCode = appStorePkgInfo?.verCode ?: -1
        val appStoreInfo = AppStoreInfo(verCode, pkgName)

        val knownPkgInfoList = loadKnownPkgs(context)
        // The last update time and the cached common strategy's posIDList go into the request. The
        // list is empty when nothing is cached.
        return StrategyRequest(
            3100000,
            appInfo, sdkInfo, localInfo, devInfo, knownPkgInfoList,
            null, appStoreInfo, "V4",
            StrategyStatus.getLastUpdateTime(),
            localStrategy.getCommonStrategyInfo()?.posIDList ?: emptyList()
        )
    }

    /**
     * Errors are tracked in two holders. requestException holds failures while building the
     * request or while handling another error. exception holds failures from the HTTP call or from
     * parsing the response. The err string and reportErr feed the event recorded in finally.
     */
    private fun fetchFromNet() {
        val start = System.currentTimeMillis()

        var requestingBody: ByteArray? = null
        val headers = HashMap<String, String>(8)

        val url = StrategyStatus.getStrategyInfo(context)
        // This measures only the time spent resolving the URL from StrategyStatus.
        val preClientTime = System.currentTimeMillis() - start
        val traceConsumeTime = ArrayMap<Int, Long>()
        var netResponse: HttpResponse? = null
        var requestException: Exception? = null
        var exception: Exception? = null
        StrategyLog.info(
            TAG,
            " :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====> \n" +
                    "getFetchStrategyUrl cost time $preClientTime\n" +
                    "url $url\n"
        )

        // This default stays as the reported err if no later branch overwrites it, for example
        // when building the request fails.
        var err = "UNKNOW_ERROR"
        // Despite the name, this holds a start timestamp, not a duration. It is handed to the
        // result log action.
        val clientCost = System.currentTimeMillis()
        var requestCost = 0L
        var reportErr: String? = null
        try {
            val request =
                try {
                    // The request body is encoded with the Wire-style ADAPTER. The headers declare
                    // protobuf for both the request and the reply, and ask for a gzip response.
                    mStrategyReq = buildRequest()
                    val reqBody = StrategyRequest.ADAPTER.encode(mStrategyReq)
                    requestingBody = reqBody
                    headers["Content-Type"] = "application/x-protobuf"
                    headers["Accept-Encoding"] = "gzip"
                    headers["Accept"] = "application/x-protobuf"
                    HttpRequest.Builder(url)
                        .body(reqBody)
                        .method(HttpMethod.METHOD_POST)
                        .addHeader(headers)
                        .needGzipCompress(true)
                        .build()
                } catch (e: Exception) {
                    // A build or encode failure is stored instead of thrown, and the null request
                    // skips the network step.
                    requestException = e
                    null
                }

            if (null != request) {
                try {
                    val requestStart = System.currentTimeMillis()
                    // This blocks until the response arrives. requestCost covers only this call,
                    // not the building or parsing.
                    netResponse = OverseaAdNet.execSync(request)
                    requestCost = System.currentTimeMillis() - requestStart
                    val responseCode = netResponse.code// status code
                    // Only status 200 is parsed; any other code counts as failure. For example,
                    // 503 saves STRATEGY_API_HTTP_FAILED:503, reports an exception and reports err
                    // as "503".
                    if (responseCode == 200) {
                        val result = parseNetResponse(netResponse)
                        // err becomes the numeric result code as a string. reportErr carries the
                        // strategy id list, which is set only for an OK code.
                        err = result?.errCode.toString()
                        reportErr = result?.stgListString
                    } else {
                        localStrategy.saveErrorInfo(
                            LocalStrategyImpl.getCommonKey(),
                            ResponseErr.Res.L2.Strategy.STRATEGY_API_HTTP_FAILED.value to "STRATEGY_API_HTTP_FAILED:${responseCode}"
                        )
                        reportException(Exception("STRATEGY_API_HTTP_FAILED:${responseCode}"))
                        StrategyLog.debug(
                            TAG,
                            "strategy http request failed, code = $responseCode"
                        )
                        err = (responseCode).toString()
                    }
                } catch (e: Exception) {
                    exception = e
                }
            }

            // This also catches exceptions thrown inside parseNetResponse, such as decode or
            // gunzip failures, which fall into the unknown branch.
            if (null != exception) {
                try {
                    val errCode: ResponseErr.Res.L2.Strategy
                    when (exception) {
                        is NetException -> {
                            // Three NetException codes get their own strategy error codes; any
                            // other NetException code maps to STRATEGY_REQUEST_NET_OTHER_ERR.
                            when (exception.code) {
                                ResponseErr.NetErr.NO_NET.value -> {
                                    errCode = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NO_NET
                                    err = "STRATEGY_REQUEST_NO_NET"
                                }

                                ResponseErr.NetErr.TIME_OUT.value -> {
                                    errCode = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NET_TIMEOUT
                                    err = "STRATEGY_REQUEST_NET_TIMEOUT"
                                }

                                ResponseErr.NetErr.UNKNOWN_HOST.value -> {
                                    errCode = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NET_UNKNOWN_HOST
                                    err = "STRATEGY_REQUEST_NET_UNKNOWN_HOST"
                                }

                                else -> {
                                    err = "STRATEGY_REQUEST_NET_OTHER_ERR"
                                    errCode = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NET_OTHER_ERR
                                }
                            }
                        }

                        else -> {
                            // also sets err as a side effect and then returns UNKNOW_ERROR as the
                            // error code.
                            errCode = ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.also {
                                err = "strategy request unknown exception"
                            }
                        }
                    }
                    localStrategy.saveErrorInfo(
                        LocalStrategyImpl.getCommonKey(),
                        errCode.value to "strategy api happen exception ${exception.message}"
                    )
                } catch (e: Exception) {
                    // If saving the error fails, that exception moves to requestException so the
                    // block below logs, saves and reports it.
                    requestException = e
                }
            }

            // reportException is called here only for build failures and secondary failures.
            // Exceptions from the HTTP call are saved above but are not reported through this
            // path.
            if (null != requestException) {
                StrategyLog.error(
                    TAG,
                    " :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====>  reqOnlineStrategy ====> error!!!!",
                    requestException
                )
                localStrategy.saveErrorInfo(
                    LocalStrategyImpl.getCommonKey(),
                    ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value to "strategy api happen exception ${requestException.message}"
                )
                reportException(requestException)
            }
        } finally {
            // Recorded even when the try block throws. hasStrategy() is read after any cache
            // update or clear done during parsing.
            StrategyReportUtil.recordStrategyEvent(
                context,
                reportErr,
                requestCost.toString(),
                err,
                localStrategy.hasStrategy()
            )
        }

        val postClientTime = System.currentTimeMillis()

        // Timing, headers, body and outcome are wrapped and passed to a delayed asynchronous log
        // action, so formatting happens outside this flow.
        AdLogUtils.delayAsyncLog(RequestResultLogAction(" :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====> ",
            postClientTime, AtomicReference<Long?>(clientCost), url, headers, this,
            AtomicReference<ByteArray?>(requestingBody), traceConsumeTime,
            AtomicReference<Exception?>(requestException), AtomicReference<HttpResponse?>(netResponse)))
    }

    /**
     * Maps the network environment string to the proto enum. Any other value, such as "5g", maps
     * to CONNECTION_UNKNOWN.
     */
    private fun getConnectionType(context: Context) =
        when (ConnMgrTool.getNetEnv(context)) {
            "2g" -> DevStatus.ConnectionType.CELL_2G
            "3g" -> DevStatus.ConnectionType.CELL_3G
            "4g" -> DevStatus.ConnectionType.CELL_4G
            "wifi" -> DevStatus.ConnectionType.WIFI
            else -> DevStatus.ConnectionType.CONNECTION_UNKNOWN
        }

    @Throws(Exception::class)
    private fun parseNetResponse(
        netResponse: HttpResponse,
    ): StrategyResult {
        val headMap = netResponse.headers

        AdLogUtils.delayAsyncLog(ResponseHeaderLogAction(headMap))

        //Content-Encoding:[gzip] 数据通过gzip压缩了  需要unCompress解压数据
        var unCompress = false

        // Content-Encoding can hold several values. Any one equal to "gzip", ignoring case, turns
        // on decompression; for example, ["GZIP"] sets unCompress to true.
        headMap["Content-Encoding"]?.forEach {
            if ("gzip".equals(it, true)) {
                unCompress = true
            }
        }

        var inputBytes = netResponse.responseBody

        val startUnzipBytesTime: Long = System.currentTimeMillis()
        // When no decompression happens, the finish time equals the start, so the logged unzip
        // duration is 0.
        var finishUnzipBytesTime = startUnzipBytesTime
        if (unCompress) {
            StrategyLog.info(TAG, "doStrategyResponse ====>   need unCompress")
            inputBytes = GZipTool.decompressGzip(inputBytes)
            finishUnzipBytesTime = System.currentTimeMillis()
        }
        // An empty body, checked after any decompression, is not decoded and returns
        // STRATEGY_API_BUSINESS_DATA_IS_NULL.
        if (inputBytes.isNotEmpty()) {
            // Malformed bytes make decode throw. The exception leaves this method and is handled
            // by fetchFromNet's exception branch.
            val strategyResponsePb = StrategyResponse.ADAPTER.decode(inputBytes)
            reportResponseTiming(
                finishUnzipBytesTime,
                startUnzipBytesTime,
                inputBytes,
                strategyResponsePb
            )
            if (null != strategyResponsePb) {
                // A true switch from the server turns on debug logging through CmnLogUtils; null
                // or false leaves the current setting unchanged.
                if (strategyResponsePb.logPrintSwitch != null &&
                    true == strategyResponsePb.logPrintSwitch
                ) {
                    CmnLogUtils.enableDebug()
                    StrategyLog.info(
                        TAG,
                        "doStrategyResponse ====>    strategyResponsePb.logPrintSwitch"
                    )
                }

                val code = strategyResponsePb.code
                val msg = strategyResponsePb.msg
                StrategyLog.info(
                    TAG,
                    "doStrategyResponse ====>   ReqStrategyRunnable code=$code, msg = $msg"
                )
                var strategyIdList: String? = null
                // A missing code is treated as 0. That value is matched here and also returned in
                // the result.
                when (code ?: 0) {
                    StrategyConstants.STRATEGY_CODE_OK -> {
                        StrategyLog.info(
                            TAG,
                            "doStrategyResponse ====>    STRATEGY_CODE_OK!!!"
                        )
                        // The cache is updated first and then reloaded. The id list built from
                        // posIdInfoDataMap becomes the reportErr string in fetchFromNet.
                        val response = StrategyResponseData(strategyResponsePb)
                        localStrategy.updateStrategy(response)
                        localStrategy.reloadStrategy()
                        strategyIdList =
                            StrategyUtils.getStrategyIdList(response.posIdInfoDataMap)
                    }

                    StrategyConstants.STRATEGY_CODE_INVALID -> {
                        // An invalid code wipes the local strategy before the error is saved, so
                        // hasStrategy() in the later report reflects the cleared state.
                        localStrategy.clearStrategy()
                        StrategyLog.error(
                            TAG,
                            "doStrategyResponse ====>   STRATEGY_CODE_INVALID!!!!! clear local strategy!!!!!"
                        )
                        localStrategy.saveErrorInfo(
                            LocalStrategyImpl.getCommonKey(),
                            ResponseErr.Res.L2.Strategy.STRATEGY_DATA_INVALID.value to "STRATEGY_DATA_INVALID"
                        )
                    }

                    // No new data leaves the cache untouched and saves no error.
                    StrategyConstants.STRATEGY_CODE_NO_NEW_DATA -> {
                        StrategyLog.info(
                            TAG,
                            "doStrategyResponse ====>    ReqStrategyRunnable code=1005, no new data!!!"
                        )
                    }

                    else -> {
                        StrategyLog.error(
                            TAG,
                            "doStrategyResponse ====>    ReqStrategyRunnable code=$code , no action for this."
                        )
                        localStrategy.saveErrorInfo(
                            LocalStrategyImpl.getCommonKey(),
                            ResponseErr.Res.L2.Strategy.STRATEGY_API_OTHER.value to "STRATEGY_API_OTHER:${code}"
                        )
                    }
                }

                // The next update time and the region are stored for every decoded response,
                // including invalid and unknown codes. A null nextTime is stored as 0.
                val nextTime = strategyResponsePb.nextTime
                StrategyStatus.setNextUpdateTime(nextTime ?: 0)
                val lastRegion = RegionTool.getRegion(context)
                //记录当前请求的区域
                StrategyStatus.setLastRegion(lastRegion)

                val postClientTime = System.currentTimeMillis()
                AdLogUtils.delayAsyncLog(NextUpdateTimeLogAction(nextTime, postClientTime))
                // fetchFromNet turns this code into its err string.
                return StrategyResult(code ?: 0, strategyIdList)
            } else {
                StrategyLog.error(
                    TAG,
                    "doStrategyResponse ====>   STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED !!!!"
                )
                val err = ResponseErr.Res.L2.Strategy.STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED
                localStrategy.saveErrorInfo(
                    LocalStrategyImpl.getCommonKey(),
                    err.value to "STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED"
                )
                // The error value is used as the result code, with an empty id list.
                return StrategyResult(err.value, "")
            }
        } else {
            StrategyLog.error(
                TAG,
                "doStrategyResponse ====>   STRATEGY_API_BUSINESS_DATA_IS_NULL !!!!"
            )
            val err = ResponseErr.Res.L2.Strategy.STRATEGY_API_BUSINESS_DATA_IS_NULL
            localStrategy.saveErrorInfo(
                LocalStrategyImpl.getCommonKey(),
                err.value to "STRATEGY_API_BUSINESS_DATA_IS_NULL"
            )
            return StrategyResult(err.value, "")
        }
    }

    /**
     * Each report is tagged as coming from the online strategy, with a null first argument and an
     * empty second one.
     */
    private fun reportException(exception: Exception) {
        EventReportUtils.reportException(
            null, "", ResponseErr.ExpFrom.FROM_STRATEGY_ONLINE, exception
        )
    }

    /**
     * Decode timing and response details go to a delayed asynchronous log action rather than being
     * logged inline.
     */
    private fun reportResponseTiming(
        finishUnzipBytesTime: Long,
        startUnzipBytesTime: Long,
        responseData: ByteArray,
        strategyResponsePb: StrategyResponse,
    ) {
        AdLogUtils.delayAsyncLog(
            ResponseDetailLogAction(
                finishUnzipBytesTime,
                startUnzipBytesTime,
                responseData,
                strategyResponsePb,
            )
        )
    }

    /**
     * The known-package list lives in the companion object, so all instances in the process share
     * it.
     */
    companion object KnownAppsProvider {
        private const val TAG = "OnlineStrategyImpl"

        /**
         * Filled once and then reused. Installs or upgrades after the first fill are not
         * reflected.
         */
        private val knownPkgs: MutableList<PkgInfo> = LinkedList()

        private fun loadKnownPkgs(context: Context): List<PkgInfo> {
            // Filled only when empty, so later calls skip the package lookups.
            if (knownPkgs.isEmpty()) {
                // An app that is not installed is still listed, with an empty version name and
                // version code -1.
                var pkgInfo = InstallPkgUtil.getPkgInfo("com.facebook.katana")
                knownPkgs.add(
                    PkgInfo(
                        "com.facebook.katana",
                        pkgInfo?.verName ?: "",
                        pkgInfo?.verCode ?: -1
                    )
                )
                pkgInfo = InstallPkgUtil.getPkgInfo("com.android.vending")
                knownPkgs.add(
                    PkgInfo(
                        "com.android.vending",
                        pkgInfo?.verName ?: "",
                        pkgInfo?.verCode ?: -1
                    )
                )
            }
            // The shared mutable list itself is returned, typed as read-only List.
            return knownPkgs
        }

    }

}

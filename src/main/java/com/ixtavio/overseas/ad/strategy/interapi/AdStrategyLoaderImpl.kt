/*
 * Loads ad strategy configuration by pairing a local cache source with an online request task that
 * refreshes it. init must run first. It stores the application context, builds the cache source
 * and the online task, and performs one synchronous request. After that, most getters start an
 * asynchronous refresh on the network thread pool and then read from the cache source, so callers
 * get cached data while newer data loads. When the network is down, a one-shot listener is
 * registered that repeats the request once connectivity returns. The "New" getters create a local
 * source themselves if init has not run, while the older getters return null in that case.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetChangeListener
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.IAdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.tasks.LocalStrategyImpl
import com.ixtavio.overseas.ad.strategy.interapi.tasks.OnlineStrategyImpl
import com.ixtavio.overseas.ad.strategy.interapi.tasks.StrategyCacheManager
import com.ixtavio.overseas.ad.strategy.interapi.tasks.StrategyCallback
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

class AdStrategyLoaderImpl : IAdStrategyLoader {
    /**
     * Both fields are volatile because network pool threads and the net-change callback read them,
     * as well as the calling thread.
     */
    @Volatile
    private var strategyDataSource: StrategyCacheManager? = null
    @Volatile
    private var strategyRequestTask: StrategyCallback? = null
    private var appContext: Context? = null
    /**
     * Set before setup so later init calls return early; it is reset to false only when a null
     * context is rejected.
     */
    private var initialized = false

    /**
     * Registering the listener does not skip the request: the request is still attempted at once,
     * and the listener retries when the network comes back. Before init the request task is null,
     * so nothing is sent. Any exception is logged and swallowed, so a getter that calls this never
     * fails because of it.
     */
    private fun requestStrategy(isAsyncRequest: Boolean) {
        try {
            if (!NetworkStateManager.isNetAvailable(appContext)) {
                StrategyLog.info(TAG, "no net, addNetworkListener!")
                NetworkStateManager.registerNetChangeListener(netChangeListener)
            }
            if (isAsyncRequest) {
                // The getters use the asynchronous mode so they return cached data without waiting
                // on the network.
                ThreadPoolTool.executeNetTask {
                    strategyRequestTask?.request()
                }
            } else {
                strategyRequestTask?.request()
            }
        } catch (e: Exception) {
            StrategyLog.error(TAG, "doStrategyRequest...", e)
        }
    }

    /**
     * 系统sdk初始化,属于同步操作,不需要放到子线程处理
     */
    override fun init(context: Context?) {
        if (context == null) {
            initialized = false
            throw IllegalArgumentException("context is null or appId is null!")
        }
        // Only the first call with a non-null context does the work; later calls do nothing.
        if (!initialized) {
            val startTime = System.currentTimeMillis()
            initialized = true
            appContext = context.applicationContext
            // The tasks must exist before requestStrategy runs, or it finds a null request task
            // and sends nothing.
            initStrategyTasks(appContext!!)
            // This request is synchronous, so init blocks the caller until the first online fetch
            // returns or fails.
            requestStrategy(false)
            AdLogUtils.e(
                "OVERSEAS_AD:SDK_INIT: " + TAG,
                "init ===> cost time " + (System.currentTimeMillis() - startTime)
            )
        }
    }

    override fun clearStrategy() {
        // 立即清除策略
        StrategyLog.info(TAG, "clearStrategy =======>")
        // Does nothing when init has not run and no getter has created a data source.
        strategyDataSource?.clearStrategy()
    }

    @Deprecated("\u7ed9\u8001\u94fe\u8def\u7528\u7684\u65b0\u94fe\u8def\u7528\u8fd4\u56de\u503c\u4e3a\u4e3a\u7a7a\u7684\u51fd\u6570")
    override fun getCommonStrategyInfo(): CommonStrategyInfo? {
        requestStrategy(true)
        return strategyDataSource?.getCommonStrategyInfo()
    }

    override fun getCommonStrategyInfoNew(): CommonStrategyInfo {
        // Creates a local source from the global app context when init has not run;
        // initStrategyTasks later reuses this source instead of replacing it.
        if (strategyDataSource == null) {
            strategyDataSource = LocalStrategyImpl(ContextHelper.getAppContext()!!)
        }
        requestStrategy(true)
        return strategyDataSource!!.getCommonStrategyInfoNew()
    }

    @Deprecated("\u7ed9\u8001\u94fe\u8def\u903b\u8f91\u7528\u7684")
    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        requestStrategy(true)
        // A null posId is looked up as the empty string.
        return strategyDataSource?.getPosIdInfo(posId ?: "")
    }

    override fun getPosIdInfoDataNew(posId: String?): PosIdInfoData? {
        if (strategyDataSource == null) {
            strategyDataSource = LocalStrategyImpl(ContextHelper.getAppContext()!!)
        }
        requestStrategy(true)
        return strategyDataSource!!.getPosIdInfoNew(posId ?: "")
    }

    override fun getUserProtectionPeriod(posId: String?): Long? {
        // Returns null for a null or empty posId, or when no config exists for it.
        if (TextUtils.isEmpty(posId)) {
            StrategyLog.info(TAG, "posId is null!")
            return null
        }
        return getPosIdInfoData(posId)?.userProtectionPeriod
    }

    override fun getPlacementId(posId: String?): String? {
        if (TextUtils.isEmpty(posId)) {
            StrategyLog.info(TAG, "posId is null!")
            return null
        }
        val posIdInfo: PosIdInfoData = getPosIdInfoData(posId) ?: return null
        val channelPosInfoDataList = posIdInfo.channelPosInfoDataList
        // Goes on only when the channel list is non-null and non-empty.
        if (channelPosInfoDataList?.isNotEmpty() != null && channelPosInfoDataList.isNotEmpty()) {
            val placementIdStrBuilder = StringBuilder()
            for (channelPosInfo in posIdInfo.channelPosInfoDataList) {
                placementIdStrBuilder.append(channelPosInfo.placementId).append("|")
            }

            // The regex drops the last character, which is the trailing separator; for placement
            // ids a and b the builder holds a|b| and the result is a|b.
            val placementId = placementIdStrBuilder.toString().replaceFirst(".$".toRegex(), "")
            StrategyLog.info(TAG, "placementIds = $placementId")
            return placementId
        }
        return null
    }

    override fun getStrategyUpdateTime(): Pair<Long, Long> {
        // The first value is the last update time and the second is the next scheduled one, both
        // taken from StrategyStatus.
        return StrategyStatus.getLastUpdateTime() to StrategyStatus.getNextUpdateTime()
    }

    override fun getAdServerUrl(context: Context?): String {
        // Reads the cache directly without starting a refresh and returns an empty string when
        // nothing is cached; the context argument is not used.
        return strategyDataSource?.getCommonStrategyInfo()?.adServerUrl ?: ""
    }

    override fun loadAdIgnoreNetState(): Boolean {
        // Unlike the URL getter, this goes through getCommonStrategyInfo and so starts an async
        // refresh; it defaults to false.
        return getCommonStrategyInfo()?.loadAdIgnoreNetState ?: false
    }

    override fun getAdServerTimeOut(context: Context?): Long {
        // Falls back to 10000 when no source or info exists, and does not start a refresh.
        return strategyDataSource?.getCommonStrategyInfo()?.adServerRequestTimeout
            ?: 10000L
    }

    /**
     * Collects, in posIDList order, the configs flagged needPreloadResource, looking each one up
     * through the AdStrategyLoader singleton; returns an empty list when no common info is
     * available.
     */
    override fun getNeedPreloadAdList(): List<PosIdInfoData> {
        val list = ArrayList<PosIdInfoData>()
        val commonStrategyInfo = getCommonStrategyInfo()
        // 获取所有posInfo配置
        val posIdList = commonStrategyInfo?.posIDList
        posIdList?.forEach { posId ->
            val posIdInfo: PosIdInfoData? = AdStrategyLoader.getInstance().getPosIdInfoData(posId)
            if (posIdInfo != null) {
                if (posIdInfo.needPreloadResource) {
                    StrategyLog.debug(TAG, "getNeedPreloadAdList posID = $posId")
                    list.add(posIdInfo)
                }
            }
        }
        return list
    }

    override fun getNeedPreloadAdListNew(): List<PosIdInfoData> {
        val list = ArrayList<PosIdInfoData>()
        // Same filter as the older method, but common info is never null here; pos ids with no
        // config are skipped.
        val commonStrategyInfo = getCommonStrategyInfoNew()
        // 获取所有posInfo配置
        val posIdList = commonStrategyInfo.posIDList
        posIdList.forEach { posId ->
            val posIdInfo: PosIdInfoData = AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId) ?: return@forEach
            if (posIdInfo.needPreloadResource) {
                StrategyLog.debug(TAG, "getNeedPreloadAdList posID = $posId")
                list.add(posIdInfo)
            }
        }
        return list
    }

    /**
     * Maps each auto-display activity name to its pos config; when two pos ids share an activity
     * name, the later one in posIDList replaces the earlier one.
     */
    override fun getAutoDisplayAdMap(): Map<String, PosIdInfoData> {
        val map = HashMap<String, PosIdInfoData>()
        val commonStrategyInfo = getCommonStrategyInfo()
        // 获取所有posInfo配置
        val posIdList = commonStrategyInfo?.posIDList
        posIdList?.forEach { posId ->
            val posIdInfo: PosIdInfoData? = AdStrategyLoader.getInstance().getPosIdInfoData(posId)
            val activityName = posIdInfo?.autoDisplayPage?.activityName ?: ""
            if (!TextUtils.isEmpty(activityName)) {
                StrategyLog.debug(TAG, "getAutoDisplayAdMap posID = $posId")
                // A non-empty activity name can only come from a non-null posIdInfo, so this
                // assertion holds.
                map[activityName] = posIdInfo!!
            }
        }
        return map
    }

    override fun getStrategyLoadErrorInfo(): Triple<Int?, String?, Long?>? {
        // Returns the error details the local source recorded under its common strategy key; null
        // before a data source exists.
        return strategyDataSource?.getErrorInfo(LocalStrategyImpl.getCommonKey())
    }

    /**
     * Keeps input order and skips pos ids that have no config; a null list gives an empty result.
     */
    override fun getPosIdInfoDataList(context: Context?, posIds: List<String?>?): List<PosIdInfoData> {
        val stretegyList = ArrayList<PosIdInfoData>()
        posIds?.forEach { pos ->
            getPosIdInfoData(pos)?.let {
                stretegyList.add(it)
            }
        }
        return stretegyList
    }

    /**
     * Returns false only when both whitelists are non-empty and neither one contains the given
     * channel or package. Missing scanner data, an empty list, a match or any exception all give
     * true. For example, channels [x] and packages [p] with channel y and package q give false,
     * while channel x gives true.
     */
    override fun isApkInWhiteList(channel: String?, pkgName: String?): Boolean {
        try {
            StrategyLog.info(TAG, "channel>>${channel}pkgName>>${pkgName}")
            val safeScannerData = getCommonStrategyInfo()?.safeScanerData
            if (null == safeScannerData) {
                StrategyLog.info(TAG, "StrategyResponseData or SafeScannerData is null")
                return true
            }
            if (CheckUtils.isListEmpty(safeScannerData.whitelistChannel)) {
                StrategyLog.info(TAG, "WhitelistChannel is null")
                return true
            } else {
                // When the channel is not in the list, control falls through to the package check
                // rather than returning.
                if (safeScannerData.whitelistChannel?.contains(channel) == true) {
                    StrategyLog.info(
                        TAG,
                        "app is in the channel" + safeScannerData.whitelistChannel.toString()
                    )
                    return true
                } else {
                    StrategyLog.info(
                        TAG,
                        "app is not in the channel" + safeScannerData.whitelistChannel.toString()
                    )
                }
            }
            if (CheckUtils.isListEmpty(safeScannerData.whitelistPackage)) {
                StrategyLog.info(TAG, "whitelistPkg is null")
                return true
            } else {
                StrategyLog.info(
                    TAG,
                    " whitelist:${safeScannerData.whitelistPackage.toString()}",
                )
                if (safeScannerData.whitelistPackage?.contains(pkgName) == true) {
                    return true
                }
            }

        } catch (e: Exception) {
            StrategyLog.warn(TAG, "", e)
            // Any error falls back to allowing the app.
            return true
        }
        return false
    }

    @Synchronized
    private fun initStrategyTasks(mContext: Context) {
        if (strategyDataSource == null) {
            strategyDataSource = LocalStrategyImpl(mContext)
        }
        if (strategyRequestTask == null) {
            strategyRequestTask = OnlineStrategyImpl(
                mContext,
                strategyDataSource!!
            )
        }
    }

    /**
     * One-shot listener: it unregisters itself after the first available-network event whatever
     * the URL check finds, and requestStrategy registers it again the next time it sees no
     * network.
     */
    private val netChangeListener = object : NetChangeListener {

        private fun runRequestTask(loader: AdStrategyLoaderImpl){
            loader.strategyRequestTask?.request()
        }

        override fun onNetChange(isNetAvailable: Boolean, netType: String?) {
            // Events that report the network as unavailable are ignored and leave the listener
            // registered.
            if (isNetAvailable) {
                try {
                    StrategyLog.info(TAG, "NetworkChanged and Network isAvailable, request strategy!")
                    // Skips the request and logs the reason when no ad strategy URL is configured.
                    if (StrategyUtils.hasAdStrategyUrl()) {
                        ThreadPoolTool.executeNetTask {
                            // The outer loader is passed in explicitly because, inside this object
                            // expression, this refers to the listener.
                            runRequestTask(this@AdStrategyLoaderImpl)
                        }
                    } else {
                        StrategyLog.info(TAG, "onNetChanged: ${StrategyUtils.getNoAdStrategyMsg()} ")
                    }
                    NetworkStateManager.unRegisterNetChangeListener(this)
                } catch (e: Exception) {
                    StrategyLog.error(TAG, "onNetChanged=====", e)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AdStrategyLoaderImpl"
    }
}

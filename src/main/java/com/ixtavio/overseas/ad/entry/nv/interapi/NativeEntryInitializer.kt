/*
 * Runs a one-time native ad pre-request at SDK startup, started by whichever comes first: the main
 * thread going idle, or an 8-second delay. An atomic flag lets only the first trigger continue.
 * That trigger walks every position id in the common strategy. For each id set to pre-request, it
 * checks the ad pool, in some cases after loading disk-cached ads into it first. If the pool has
 * no valid ads, it sends one request per allowed channel on network threads and adds each result
 * to the pool. Failures are caught per channel, per position id and overall, so an error is only
 * logged.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi

import android.os.Looper
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.RankInfoHelper
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelDiskCacheHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.AdChannelLoaderFactoryPro
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.AdPoolCache
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NativeEntryInitializer {

    /**
     * The code is sent to channel loaders as extInfo "preloadWhenInitStartType", which tells them
     * which trigger won.
     */
    private enum class StartType(val code: Int) {
        START_WHEN_MAIN_THREAD_IDLE(1),
        START_WHEN_DELAY_8S(2),
    }

    /**
     * The first preRequest call sets this flag, and nothing resets it, so the pre-request runs at
     * most once per process.
     */
    private val preRequested = AtomicBoolean(false)

    private fun queryCachedAds(
        posIdInfoData: PosIdInfoData,
        checkHasMixAdCache: Boolean,
    ): List<IMultipleAd?> {
        // A null adPosId is looked up under an empty-string key. When checkHasMixAdCache is true,
        // only ADSERVER ads are asked for; otherwise no channel filter is passed.
        return AdPoolCache.getValidAds(posIdInfoData.adPosId ?: "", if (checkHasMixAdCache) Channel.ADSERVER else null)
    }

    @JvmStatic
    fun startPreRequest() {
        // When the new ad chain is off, neither trigger is scheduled and no pre-request happens.
        if (CloudJsonConfigUtil.useNewAdChain()) {
            val startTime = System.currentTimeMillis()
            // Because the handler returns false, the queue removes it after one run, so it fires
            // at most once. The delay it reports is the time until the main thread first went
            // idle, for example 300 ms.
            Looper.getMainLooper().queue.addIdleHandler {
                preRequest(StartType.START_WHEN_MAIN_THREAD_IDLE, System.currentTimeMillis() - startTime)
                false
            }
            // This is a fallback in case the main thread stays busy. Both triggers still run, and
            // the flag turns the later one into a logged no-op; this one reports about 8000 ms.
            CoroutineScope(Dispatchers.Default).launch {
                delay(8000L)
                preRequest(StartType.START_WHEN_DELAY_8S, System.currentTimeMillis() - startTime)
            }
        }
    }

    private fun preRequest(startType: StartType, delayTime: Long) {
        // This value is read only for the log line and may already be stale when compareAndSet
        // runs.
        val isPreRequested = preRequested.get()
        AdLogUtils.d(
            "OVERSEAS_AD:AD_LOADER:AdLoaders",
            "preRequestWhenSdkInitPro:$startType,${delayTime},${isPreRequested}"
        )
        // compareAndSet lets exactly one caller win, even if both triggers arrive at the same
        // moment on different threads.
        if (preRequested.compareAndSet(false, true)) {
            // The work moves to an IO coroutine because the idle trigger runs on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val commonStrategy = AdStrategyLoader.getInstance().commonStrategyInfoNew
                    commonStrategy.posIDList.forEach { posId ->
                        try {
                            AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders", "preRequestWhenSdkInitPro.withPosId:$posId")
                            val posIdInfoData = AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId)!!
                            AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders", "preRequestWhenSdkInitPro.withPosId.params:$posId,${posIdInfoData.preRequestWhenInit},${posIdInfoData.onlyPreRequestMixAd},${posIdInfoData.preRequestWhenInitStg}")
                            if (posIdInfoData.preRequestWhenInit) {
                                // Loading disk-cached ads into the pool first lets a still-valid
                                // cached ad count as existing, which then skips the network
                                // pre-request.
                                if (posIdInfoData.preRequestWhenInitStg == PosIdInfoData.PreRequestWhenInitStg.HAVE_NO_VALID_AD) {
                                    //如果策略要initOnlyPreRequestWhenNoAdd,没有广告,把硬件缓存里的广告捞出来看一下有没有能用的,如果有,过滤掉,就不预加载了
                                    MixChannelDiskCacheHelper.initDiskCacheIntoPool(posIdInfoData, true)
                                }
                                // When onlyPreRequestMixAd is true, only ADSERVER ads in the pool
                                // count toward skipping.
                                if (queryCachedAds(posIdInfoData, posIdInfoData.onlyPreRequestMixAd).isEmpty()) {
                                    // Rank info is set up before any channel request is sent.
                                    RankInfoHelper.initRankInfoByPosIdInfoDataLock(posIdInfoData)
                                    val reqParams = ReqNativeAdParams.Builder()
                                        .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_WHEN_SDK_INIT)
                                        .build()
                                    // One ReqContext is shared by all channels of this position
                                    // id, while each channel request gets a fresh request id
                                    // through newBuilderWithReqId.
                                    val reqContext = ReqContext(
                                        reqParams,
                                        posIdInfoData,
                                        System.currentTimeMillis()
                                    )
                                    // This records whether an entry for channel 5 has already been
                                    // scheduled.
                                    var hasCheckedDirectChannel = false
                                    posIdInfoData.channelPosInfoDataList.forEachIndexed { index, channelPosInfoData ->
                                        AdLogUtils.d(
                                            "OVERSEAS_AD:AD_LOADER:AdLoaders",
                                            "preRequestWhenSdkInitPro.withPosId.checkChannel:$posId,${channelPosInfoData.channel},$index"
                                        )
                                        // The id joins the channel and its list position, for
                                        // example "5_2" for channel 5 at index 2.
                                        val channelReqId = channelPosInfoData.channel.toString() + "_" + index
                                        // Only the first entry of channel 5 is requested
                                        if (channelPosInfoData.channel == Channel.ADSERVER.value) {
                                            if (hasCheckedDirectChannel) {
                                                return@forEachIndexed
                                            }
                                            hasCheckedDirectChannel = true
                                        } else {
                                            if (posIdInfoData.onlyPreRequestMixAd) {
                                                return@forEachIndexed
                                            }
                                        }
                                        // Each channel runs as its own network task, and the loop
                                        // does not wait for any of them, so the requests run in
                                        // parallel.
                                        ThreadPoolTool.executeNetTask {
                                            try {
                                                AdLogUtils.d(
                                                    "OVERSEAS_AD:AD_LOADER:AdLoaders",
                                                    "preRequestWhenSdkInitPro.withPosId.channelRequest:$posId,$channelReqId"
                                                )
                                                // requestAd's return value is added to the pool
                                                // directly, as a one-element list.
                                                val loadedAd =
                                                    AdChannelLoaderFactoryPro.getChannelLoader(channelPosInfoData.channel)
                                                        .requestAd(
                                                            ChannelReqContext(
                                                                channelReqId,
                                                                channelPosInfoData,
                                                                reqContext.requestAdParams.newBuilderWithReqId().build(),
                                                                reqContext.posIdInfoData,
                                                                ext = mutableMapOf<String, Any>().apply {
                                                                    // The strategy value, start type code and trigger
                                                                    // delay in milliseconds go to the channel loader in
                                                                    // extInfo.
                                                                    this["preloadWhenInitStg"] = posIdInfoData.preRequestWhenInitStg.value
                                                                    this["preloadWhenInitStartType"] = startType.code
                                                                    this["preloadWhenInitStartDelayTime"] = delayTime
                                                                }
                                                            )
                                                        )
                                                AdPoolCache.addAds(reqContext.posIdInfoData, listOf(loadedAd!!))
                                            } catch (e: Throwable) {
                                                // A failed channel request is only logged; there is
                                                // no retry, and the other channels are not affected.
                                                AdLogUtils.d(
                                                    "OVERSEAS_AD:AD_LOADER:AdLoaders",
                                                    "preRequestWhenSdkInitPro.executeNetTask.err:${posIdInfoData.adPosId},$channelReqId,${e.message}"
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    // The position id is skipped because the pool already has a
                                    // valid ad for it.
                                    AdLogUtils.d(
                                        "OVERSEAS_AD:AD_LOADER:AdLoaders",
                                        "preRequestWhenSdkInitPro.withPosId.hasValidAd,skip:$posId"
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            AdLogUtils.d(
                                "OVERSEAS_AD:AD_LOADER:AdLoaders",
                                "preRequestWhenSdkInitPro.withPosId.err:${posId},${e.message}"
                            )
                        }
                    }
                } catch (e: Exception) {
                    // This outer handler catches Exception, not Throwable, mainly from loading the
                    // common strategy; the inner blocks catch Throwable.
                    AdLogUtils.d(
                        "OVERSEAS_AD:AD_LOADER:AdLoaders",
                        "preRequestWhenSdkInitPro.err:${e.message}"
                    )
                }
            }
        }
    }
}

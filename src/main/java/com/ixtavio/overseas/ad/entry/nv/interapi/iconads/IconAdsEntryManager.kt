/*
 * Loads icon ads for a position id and keeps loaded batches in a per-position queue for later use.
 * loadIconAds first runs an intercept check. It then either loads at once or waits for strategy
 * initialisation through IconAdsInitCallback. doLoadIconAds serves cache-only requests from the
 * queue, checks the strategy and placement, and hands off to loadThirdAdByPosData. Preload,
 * cache-only and listener-less requests get an IconAdsLoadListener that stores ads in adCacheMap,
 * while other requests pass ads straight to the caller. getIconAdsCache takes batches back out of
 * the queue.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.iconads

import android.view.View
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IIconAdsListener
import com.ixtavio.overseas.ad.api.IInitCallback
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.entry.api.InterceptUtils
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdManager
import com.ixtavio.overseas.ad.third.api.ThirdAdParams

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object IconAdsEntryManager {

    private const val TAG = "IconAdsEntryManager"

    /**
     * Runs only after strategy init; a null param becomes a default-built ReqNativeAdParams, so
     * later reads need no null checks.
     */
    private fun doLoadIconAds(
        adPosId: String?,
        param: ReqNativeAdParams?,
        listener: IIconAdsListener?
    ) {
        val params = param ?: ReqNativeAdParams.Builder().build()

        // 不管策略如何，先从缓存取，有的话直接回调展示
        if (params.adRequestType == AdRequestType.REQUEST_ONLY_USE_CACHE) {
            // Reading the cache removes the returned batch from its queue, so a second cache-only
            // request will not get the same ads.
            val iconAdsCache = getIconAdsCache(adPosId)
            val list = iconAdsCache?.cacheList

            if (list.orEmpty().isNotEmpty()) {
                AdLogUtils.i(TAG, "loadIconAds  $adPosId =====  get cache  ok !! size is ${list?.size}")
                val ad = list.orEmpty().first().ad
                list.orEmpty().forEach { cache ->
                    listener?.onAdLoaded(cache.ad, cache.adView)
                }
                // Request ids are stamped on the first ad of the batch only, after every pair has
                // been passed to the listener.
                ad.setMediaTransparency(params.mediaTransparencyString)
                ad.setReqId(params.reqId)
                ad.setMediaReqId(params.mediaReqId)
                EventReportUtils.recordAdResEventSuccess(ad,true,"",IVTSDKInitializer.ivtInitStateInfo)
            } else {
                val errResult = ErrorResult(OverseasAdError.ERROR_CODE_NO_CACHE_AD, "no cache ad! ")
                errResult.setMediaReqId(params.mediaReqId)
                errResult.setReqId(params.reqId)
                errResult.setPosId(adPosId)
                errResult.setChannel(Channel.GOOGLE.value)
                errResult.setPlacementId(AdStrategyDelegate.getPlacementId(adPosId))
                listener?.onAdsLoadError(errResult)
                AdLogUtils.e(TAG, "loadIconAds error:  $adPosId =====  use cache is empty")
                EventReportUtils.recordAdResEventError(errResult, true,param?.adRequestType ?: AdRequestType.REQUEST_NORMAL,IVTSDKInitializer.ivtInitStateInfo)
            }
        }

        // The cache branch does not return. A cache-only request still goes through the strategy
        // checks and a new load, and IconAdsLoadListener adds those ads to the cache instead of
        // giving them to the caller.
        val posIdInfoData = strategyLoader.getPosIdInfoData(adPosId)
        // A non-null result from the strategy intercept stops the load and is passed to the
        // listener.
        InterceptUtils.strategyIntercept(adPosId,params,posIdInfoData)?.let {
            AdLogUtils.e(TAG,"Intercept errorResult= $it")
            listener?.onAdsLoadError(it)
            return
        }
        val admobPlacementId = StrategyUtils.getPlacementIdByChannel(posIdInfoData, Channel.GOOGLE.value)
        // A load needs a Google channel placement id; a null or empty one ends in a strategy error
        // and no ad request is made.
        if (admobPlacementId.isNullOrEmpty()) {
            val err = "Please check ad strategy, has no admob ad placementId"
            ErrorResult(OverseasAdError.ThirdAdError.ERROR_CODE_THIRD_GL_ICON_ADS_NO_GOOGLE_PLACEMENT_ID, err)
                .apply {
                    setStrategyInfo(posIdInfoData)
                    setMediaReqId(params.mediaReqId)
                    setReqId(params.reqId)
                    setChainId(params.chainId)
                }.also {
                    listener?.onAdsLoadError(it)
                }
            return
        }

        // The !! asserts throw if the id or the strategy data is null; the exception reaches the
        // catch in loadIconAds or IconAdsInitCallback and is only logged.
        loadThirdAdByPosData(adPosId!!, params, posIdInfoData!!, listener)
    }

    /**
     * Resolved on first use, so the strategy loader instance is fetched only when a load or check
     * needs it.
     */
    private val strategyLoaderLazy : Lazy<AdStrategyLoader> = lazy { AdStrategyLoader.getInstance() }
    private val strategyLoader: AdStrategyLoader
        get() = strategyLoaderLazy.value

    /**
     * Each position id has one FIFO queue of loaded batches, and every read and write locks on
     * that queue itself; the concurrent map only covers key creation.
     */
    private val adCacheMap = ConcurrentHashMap<String, ArrayDeque<IconAdsCache?>>()

    /**
     * Returns the oldest batch that has at least one valid ad and removes it from the queue. It
     * returns null when no strategy URL is set, when user protection applies to the position, or
     * when no batch qualifies. Batches polled on the way that have no valid ad are dropped.
     * Example: the queue [A with only invalid ads, B valid, C] returns B and leaves [C].
     */
    fun getIconAdsCache(positionId: String?): IconAdsCache? {
        if (!StrategyUtils.hasAdStrategyUrl()) {
            CmnLogUtils.i("AdEntryManager", "getIconAdsCache : ${StrategyUtils.getNoAdStrategyMsg()}")
            return null
        }

        if (StrategyUtils.isUserProtection(positionId, AppManager.getInstance().activeTime)) {
            CmnLogUtils.i("AdEntryManager", "getIconAdsCache : isUserProtection=true")
            return null
        }

        val queue = adCacheMap[positionId] ?: run {
            AdLogUtils.i(TAG,"getIconAdsCache : positionId:$positionId no cache")
            return null
        }

        var bean: IconAdsCache? = null
        synchronized(queue) {
            while (bean == null && queue.isNotEmpty()) {
                queue.poll()?.let {
                    if (it.hasValidAd()) {
                        bean = it
                    }
                }
            }
        }
        return bean
    }

    /**
     * Appends a batch to the tail of the position's queue; a null id or batch is logged and
     * ignored.
     */
    private fun saveIconAdsCache(positionId: String?, adCacheList: IconAdsCache?) {

        if (positionId == null || adCacheList == null) {
            AdLogUtils.e(TAG, "save iconAd cache error :  ad:$positionId  cache:$adCacheList")
            return
        }

        AdLogUtils.e(TAG, "save iconAd cache  :  ad:$positionId  cache size:${adCacheList.cacheList}")

        // putIfAbsent followed by a fresh lookup makes two threads saving under the same new id
        // add to one shared queue.
        adCacheMap.putIfAbsent(positionId,ArrayDeque())
        adCacheMap[positionId]?.let { queue -> synchronized(queue) { queue.offer(adCacheList) } }
    }

    /**
     * 加载ICON广告
     * @param adPosId  广告位Id
     * @param request  参数,可以为null的
     */
    fun loadIconAds(adPosId: String?, request: ReqNativeAdParams?, listener: IIconAdsListener?) {
        // An intercept result ends the call with an error to the listener. Otherwise the load runs
        // now if strategy init is done, or is queued until then. Exceptions are logged and never
        // reach the listener.
        try {
            InterceptUtils.admobIconAdsIntercept(adPosId, request, listener)?.let {
                AdLogUtils.e(TAG, "Intercept errorResult= $it")
                listener?.onAdsLoadError(it)
                return
            }
            val initStrategy = AdInitCallbacks.hasStrategyInitComplete
            AdLogUtils.i(TAG, "loadIconAds   ===>  posId:$adPosId  hasSdkInitComplete:$initStrategy request:$request")
            if (initStrategy) {
                doLoadIconAds(adPosId, request, listener)
            } else {
                AdInitCallbacks.addCallback(IconAdsInitCallback(adPosId, request, listener))
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Keeps the original arguments and runs doLoadIconAds once strategy init completes; the other
     * init events are only logged.
     */
    private class IconAdsInitCallback(
        private val adPosId : String?,
        private val request : ReqNativeAdParams? ,
        private val listener: IIconAdsListener?,
    ) :IInitCallback {

        override fun onStrategyInitComplete() {
            AdLogUtils.i(TAG, "loadIconAds   ===>  posId:$adPosId onStrategyInitComplete")
            try {
                doLoadIconAds(adPosId, request, listener)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }

        override fun onInitComplete() {
            AdLogUtils.i(TAG, "loadIconAds   ===>  posId:$adPosId onInitComplete")
        }

        override fun onChannelInitComplete(
            channel: Int,
            channelAppInfoData: ChannelAppInfoData?
        ) {
            AdLogUtils.i(
                TAG,
                "loadIconAds   ===>  posId:$adPosId onChannelInitComplete:$channelAppInfoData"
            )
        }

        override fun onMixAdInitComplete() {
            AdLogUtils.i(TAG, "loadIconAds   ===>  posId:$adPosId onMixAdInitComplete")
        }
    }

    private fun loadThirdAdByPosData(
        adPosId: String,
        request: ReqNativeAdParams,
        positionInfo: PosIdInfoData,
        listener: IIconAdsListener?
    ) {
        // chainId gets a new UUID on every load; the request's own chainId is not used here.
        val params = ThirdAdParams.Builder()
            .setTestDeviceList(request.testDeviceList)
            .setPosId(adPosId)
            .setUseTemplate(request.isUseTemplate)
            .setChainId(AdCmnUtils.getUUID())
            .setAdChoicesPlacement(request.adChoicesPlacement)
            .setIconAdInnerCardSize(request.iconAdInnerCardSize)
            .setIconAdOutCardSize(request.iconAdOutCardSize)
            .setIconAdsTempLayoutRes(request.iconAdsTempLayoutRes)
            .setIconAdsDisplayParam(request.iconAdsDisplayParam)
            .setAdCallbackThreadOn(request.adCallbackThreadOn)
            .setAdRequestType(request.adRequestType)
            .setIconAdsLoadCount(request.iconAdsLoadCount)
            .setMediaReqId(request.mediaReqId)
            .setReqId(request.reqId)
            .build()
        AdLogUtils.i(TAG, "loadThirdAdByCreativePosData...$params")

        // Only the first channel entry of the strategy is used; if there is none, the listener
        // gets a param error.
        val channelPosInfoData = positionInfo.channelPosInfoDataList?.firstOrNull()
        if (channelPosInfoData == null) {
            ErrorResult(
                OverseasAdError.ThirdAdError.ERROR_CODE_THIRD_GL_ICON_ADS_PARAM_ERR,
                "ad posData config info is wrong !, PosIdInfoData:" + "\n$positionInfo"
            ).apply {
                setMediaReqId(request.mediaReqId)
                setReqId(request.reqId)
            }.also {
                listener?.onAdsLoadError(it)
            }
            return
        }

        // 如果是预加载，或者是只使用缓存的,就不需要接入层回调了
        val preload = request.adRequestType == AdRequestType.REQUEST_PRELOAD
        val useCache = request.adRequestType == AdRequestType.REQUEST_ONLY_USE_CACHE
        // These requests get a fresh IconAdsLoadListener with its own empty list, so their ads end
        // up in the cache. Otherwise the caller's listener receives the ads directly and nothing
        // is cached.
        val loadListener = if (listener == null || preload || useCache) {
            val adsList: ArrayList<IconAdWithView> = ArrayList()
            IconAdsLoadListener(adPosId, preload, useCache, request, adsList, params)
        } else {
            listener
        }

        ThirdAdManager.getInstance().loadAds(params, channelPosInfoData, loadListener)
    }

    /**
     * Collects the ads of one load into list and puts them in the per-position queue instead of
     * reporting them to a caller.
     */
    private class IconAdsLoadListener(
        private val adPosId: String,
        private val preload: Boolean,
        private val useCache: Boolean,
        private val request: ReqNativeAdParams,
        private val list: ArrayList<IconAdWithView>,
        private val thirdAdParams: ThirdAdParams
    ) : IIconAdsListener {

        override fun onAdLoaded(iconAd: IMultipleAd?, adView: View?) {
            if (iconAd == null || adView == null) {
                AdLogUtils.e(
                    TAG,
                    "loadIconAds  onAdLoaded $adPosId =====  null ad:$iconAd  view:$adView"
                )
                return
            }
            AdLogUtils.i(
                TAG,
                "loadIconAds onAdLoaded: $adPosId  preload:$preload useCache:$useCache  add to cache  iconAd:$iconAd"
            )
            iconAd.setMediaTransparency(request.mediaTransparencyString)
            iconAd.setReqId(request.reqId)
            iconAd.setMediaReqId(request.mediaReqId)
            // The queued IconAdsCache holds this same list, so ads added after the first appear in
            // the batch already queued. For example, three loaded ads make one queue entry with
            // three pairs, not three entries.
            list.add(IconAdWithView(iconAd, adView))
            // The cache goes into the queue with its first ad, so a read while the load runs
            // does not drop it.
            if (list.size == 1) {
                saveIconAdsCache(adPosId, IconAdsCache(adPosId, list))
            }
        }

        /**
         * Errors are only logged; no caller hears of them, because this listener serves loads
         * whose ads go to the cache.
         */
        override fun onAdsLoadError(result: IErrorResult?) {
            AdLogUtils.e(
                TAG,
                "loadIconAds onAdsLoadError $adPosId =====" +
                    " ThirdAdParams:$thirdAdParams" +
                    "  preload:$preload" +
                    " useCache:$useCache" +
                    "  err:$result" +
                    " "
            )
        }
    }
}

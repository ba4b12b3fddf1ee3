/*
 * Runs one ad-server channel request from start to finish: it validates the channel, builds and
 * sends an HTTP request, parses and filters the returned placement data, preloads ad resources,
 * caches non-bidding results on disk and turns the result into a displayable ad. The steps share
 * state only through the ext map of ChannelReqContext. The keys in ChannelReqExt hold the URL, the
 * placement id, the built MixAdRequest, the filtered ads and the resource-loaded ad. Because of
 * the `!!` on those reads, initChannel and buildRequest have to run before the parse, filter,
 * persistence and transform steps. Extra ads from a response are turned into ads and ranked into
 * the pool on background IO coroutines.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.utils.TCStringUtil
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.api.MixRawDataAd
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdsListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAppOpenAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBannerAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixFloatAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixNativeAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastRewardAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.RankDelegate
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A single shared instance serves every request, so per-request data has to go into the
 * ChannelReqContext ext map and never into fields on this object. Channel.ADSERVER.value tells the
 * base loader which channel this loader handles.
 */
object MixChannelLoaderPro : BaseChannelLoaderPro<HttpRequest, HttpResponse, MixAdData>(Channel.ADSERVER.value) {
    private const val TAG = "MixChannelLoaderPro"

    override val tag = TAG

    override fun initChannel(channelReqContext: ChannelReqContext) {
        // Disk-cache setup is launched on an IO coroutine and is not awaited, so it runs alongside
        // the URL and placement checks below and is still launched when those checks throw.
        CoroutineScope(Dispatchers.IO).launch(block = DiskCacheInitTask(channelReqContext))
        val adServerUrl = AdStrategyLoader.getInstance().getCommonStrategyInfoNew().adServerUrl
        // TextUtils.isEmpty returns true for both null and "", so the `!!` below is reached only
        // with a non-empty URL. A blank strategy URL stops the request here with a channel-init
        // error.
        if(TextUtils.isEmpty(adServerUrl)){
            throw ChannelException(
                ResponseErr.Show.AdServer.L2.CHANNEL_INIT_FAIL, "unknown url:$adServerUrl",
                ResponseErr.Show.AdServer.L3.Init.GET_NULL_URL_FROM_STG
            )
        }
        channelReqContext.putExt(ChannelReqExt.STRING.KEY_URL, adServerUrl!!)

        // The placement id comes from the strategy data for the ADSERVER channel. Every later step
        // wraps this single id in a one-element list or map.
        val placementId = StrategyUtils.getPlacementIdByChannel(channelReqContext.posIdInfoData, Channel.ADSERVER.value)
        if(TextUtils.isEmpty(placementId)){
            throw ChannelException(
                ResponseErr.Show.AdServer.L2.ERROR_REQUEST_PARAMS, "placement id is null:$placementId",
                ResponseErr.Show.AdServer.L3.Build.NULL_PLACEMENT_ID
            )
        }
        channelReqContext.putExt(ChannelReqExt.STRING.KEY_PLACEMENT_ID, placementId!!)
    }

    override fun verifyChannel() {
        // The EU ad-tracking switch is checked before the base checks, so when it is off the
        // request fails with EU_DISABLE_ADS and the base verification never runs.
        if(!TCStringUtil.getOpenEuropeanAdTracking()){
            throw VerifyException(ResponseErr.Res.L2.Verify.EU_DISABLE_ADS)
        }
        super.verifyChannel()
    }

    override fun requestAd(channelReqContext: ChannelReqContext, request: HttpRequest): HttpResponse {
        //初始化ivt
        IVTSDKInitializer.initInMixAdAPIRequest(channelReqContext.posIdInfoData.adPosId)
        // IVT initialisation is keyed by the ad position id and happens before the network call.
        // The response is returned synchronously to the caller.
        return MixChannelNetRequestHelper.doRequest(
            request, channelReqContext.posIdInfoData.adPosId,
            channelReqContext.requestAdParams
        )
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: HttpResponse?): MixAdData {
        // KEY_MIX_REQUEST is written only by buildRequest. If that step has not run, the cast
        // gives null and `!!` throws, and a null response throws the same way. A missing placement
        // id falls back to "".
        val adRequest = (channelReqContext.ext[ChannelReqExt.OBJECT.KEY_MIX_REQUEST] as? MixAdRequest)!!
        val placementId = channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        return MixChannelNetRequestHelper.parseData(adRequest, response!!, listOf(placementId))
    }

    override fun filterAd(channelReqContext: ChannelReqContext, ad: MixAdData?) {
        val placementId = channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        // The filter helper takes a map from placement id to position info. With a single
        // placement that map has one entry. The result is stored under KEY_FILTER_ADS, where
        // getReportShowData reads it back.
        val placementIdMap = mapOf(placementId to channelReqContext.posIdInfoData)
        val placementIds = listOf(placementId)
        val adRequest = (channelReqContext.ext[ChannelReqExt.OBJECT.KEY_MIX_REQUEST] as? MixAdRequest)!!
        channelReqContext.putExt(
            ChannelReqExt.MAP.KEY_FILTER_ADS,
            MixChannelFilterHelper.filterAd(placementIdMap, placementIds, ad!!, bidSwitch = adRequest.bidSwitch)
        )
    }

    /**
     * Walks the placements in order and stops at the first ad whose resources load synchronously.
     * The outer loop breaks at the start of its next pass once firstOriAd is set. An error is
     * thrown only when some placement had candidate ads and none of them loaded. When every
     * placement yields no candidates, nothing is stored and transformAd uses its fallback path.
     */
    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: MixAdData?) {
        var firstLoadedAd: AdData? = null
        var firstOriAd: AdData? = null
        var hasResList = false
        var lastException: MixChannelResourceHelper.ResourceException? = null

        // 遍历所有广告
        for (entry in ad!!.posMap) {
            if (null != firstOriAd) {
                break
            }
            val oriAdList = mutableListOf<AdData>()
            entry.value.ads.forEach {
                // 过滤非banner标准配广告资源
                if (!MixAdUtils.isNonBannerStandardAd(it)) {
                    // Only ads that MixAdUtils.isNonBannerStandardAd rejects become candidates for
                    // resource preloading.
                    oriAdList.add(it)
                }
            }
            if (oriAdList.isEmpty()) {
                continue
            }
            hasResList = true
            // hasResList is already true at this point, so a missing app context skips loading but
            // still leads to the resource error below if no other placement succeeds.
            val appContext = ContextHelper.getAppContext() ?: continue
            for (oriAd in oriAdList) {
                try {
                    // 同步加载广告资源
                    if (MixChannelResourceHelper.checkAndLoadResourceSync(appContext, oriAd)) {
                        // 只缓存第一个加载成功的广告
                        firstLoadedAd = oriAd
                        firstOriAd = oriAd
                        break
                    }
                } catch (e: MixChannelResourceHelper.ResourceException) {
                    // 记录最近一次加载失败的异常
                    lastException = e
                }
            }
        }

        if (hasResList) {
            //没有成功加载到了资源
            if (firstLoadedAd == null) {
                // Only the most recent ResourceException picks the error code. For example, take
                // candidates B and C: B throws ResourceSizeException and C just returns false.
                // lastException is still B's exception, so the code is ERROR_AD_WRONG_IMAGE_SIZE.
                // If nothing threw, the else branch gives ERROR_AD_RESOURCE_DOWNLOAD_FAIL.
                val errMsg = when (lastException) {
                    is MixChannelResourceHelper.ResourceSizeException -> ResponseErr.Show.AdServer.L3.Resource.ERROR_AD_WRONG_IMAGE_SIZE
                    is MixChannelResourceHelper.H5OfflineResUnzipException -> ResponseErr.Show.AdServer.L3.Resource.ERROR_H5_OFFLINE_RES_UNZIP
                    is MixChannelResourceHelper.H5OfflineResDownloadException -> ResponseErr.Show.AdServer.L3.Resource.ERROR_H5_OFFLINE_RES_DOWNLOAD_FAIL
                    else -> ResponseErr.Show.AdServer.L3.Resource.ERROR_AD_RESOURCE_DOWNLOAD_FAIL
                }
                throw ChannelException(ResponseErr.Show.AdServer.L2.ERROR_LOAD_RESOURCE, errMsg)
            } else {
                // This literal key has the same value as
                // ChannelReqExt.OBJECT.KEY_LOAD_RESOURCE_AD. transformAd reads it to decide which
                // ad to show first.
                channelReqContext.putExt("key_load_resource_ad", firstOriAd!!)
            }
        }
    }

    /**
     * Bidding responses are never written to disk. For other responses, the first placement key
     * decides the format. Template-two and rank-list data are saved whole through saveMixData, and
     * everything else goes through saveAdData. Both are keyed by the ad position id.
     */
    override fun dataPersistence(channelReqContext: ChannelReqContext, response: HttpResponse?, ad: MixAdData?) {
        val adRequest = (channelReqContext.ext[ChannelReqExt.OBJECT.KEY_MIX_REQUEST] as? MixAdRequest)!!
        //如果不是bidding的请求，就把data缓存下来
        if (!adRequest.bidSwitch) {
            MixAdUtils.markMixAdCacheUpdated(ContextHelper.getAppContext())
            // keys.first() throws NoSuchElementException when posMap is empty, after the cache has
            // already been marked updated.
            val placementId = ad!!.posMap.keys.first()
            if (MixAdUtils.isMixTemplateTwo(ad, placementId) || MixAdUtils.isRankListAd(ad, placementId)) {
                MixAdDiskCacheManager.saveMixData(ad, channelReqContext.posIdInfoData.adPosId)
            } else {
                MixAdDiskCacheManager.saveAdData(ad, channelReqContext.posIdInfoData.adPosId)
            }
        }
    }

    override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: HttpRequest, ad: MixAdData?) {
        // The ad must be non-null. Filling is handed entirely to MixChannelAdInfoHelper.
        MixChannelAdInfoHelper.fillInfoIntoAd(channelReqContext, ad!!)
    }

    override fun getReportShowData(channelReqContext: ChannelReqContext, ad: MixAdData?): Pair<IMultipleAd, String?>? {
        val placementId = channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        // Falls back to an empty map when filterAd has not stored results or the value has another
        // type.
        val filterAds = channelReqContext.ext[ChannelReqExt.MAP.KEY_FILTER_ADS] as? Map<String, List<AdData>> ?: mapOf()
        return MixChannelAdInfoHelper.getShowReportData(placementId, ad, filterAds)
    }

    /**
     * When an ad was preloaded, it becomes the returned ad and the remaining ads are pooled with
     * resource loading enabled. Otherwise the type of the first placement decides. Template two
     * gives one list ad, rank lists give raw data, and in any other case the first ad of the first
     * placement is returned while the rest are pooled without resource loading.
     */
    public override fun transformAd(channelReqContext: ChannelReqContext, ad: MixAdData?): IMultipleAd {
        val firstLoadedAd = channelReqContext.ext["key_load_resource_ad"] as? AdData
        val multipleAd: IMultipleAd
        if (firstLoadedAd != null) {
            multipleAd = transformAd(firstLoadedAd)
            transformAdAndAddToPool(channelReqContext, ad!!.posMap, firstLoadedAd, true)
        } else {
            val placementId = ad!!.posMap.keys.first()
            if (MixAdUtils.isMixTemplateTwo(ad, placementId)) {
                multipleAd = MixAdsListAd(ad, placementId)
            } else if (MixAdUtils.isRankListAd(ad, placementId)) {
                multipleAd = MixRawDataAd(ad, placementId)
            } else {
                // Throws when posMap is empty or when the first placement has no ads.
                val firstAdData: AdData = ad.posMap.values.toList()[0].ads[0]
                transformAdAndAddToPool(channelReqContext, ad.posMap, firstAdData, false)
                multipleAd = transformAd(firstAdData)
            }
        }
        return multipleAd
    }

    /**
     * Fire-and-forget. Each call creates a new IO scope and returns before the task runs. `skip`
     * marks the ad already returned to the caller, and loadRes says whether the pooled ads should
     * also load resources.
     */
    private fun transformAdAndAddToPool(
        channelReqContext: ChannelReqContext,
        ads: MutableMap<String, AdPosData>,
        skip: AdData,
        loadRes: Boolean = false
    ) {
        //异步添加池子
        CoroutineScope(Dispatchers.IO).launch(block = TransformAndAddTask(channelReqContext, ads, skip, loadRes))
    }

    /**
     * Builds the MixAdRequest from the caller's request parameters, with a null strategy id sent
     * as "".
     */
    override fun buildRequest(channelReqContext: ChannelReqContext): HttpRequest {
        val placementId = channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        val adRequest =
            MixAdRequest.Builder().setPosId(channelReqContext.posIdInfoData.adPosId)
                .setPlacementIdList(listOf(placementId)).setLocation(
                    channelReqContext.requestAdParams.lat, channelReqContext.requestAdParams.lon
                ).setDataMap(channelReqContext.requestAdParams.dataMap)
                .setChainId(channelReqContext.requestAdParams.chainId)
                .setStgId(channelReqContext.posIdInfoData.strategyId ?: "")
                .setPosSize(channelReqContext.requestAdParams.posSize)
                .setAdCallbackThreadOn(channelReqContext.requestAdParams.adCallbackThreadOn)
                .setAdRequestType(channelReqContext.requestAdParams.adRequestType)
                .setPage(channelReqContext.requestAdParams.reqPage)
                .setMediaReqId(channelReqContext.requestAdParams.mediaReqId)
                .setReqId(channelReqContext.requestAdParams.reqId)
                .setMediaTransparency(channelReqContext.requestAdParams.mediaTransparencyString)
                .setPersonalized(channelReqContext.requestAdParams.isPersonalized)
                .build()!!
        // The built request is stored before the HTTP request is made because parseData, filterAd
        // and dataPersistence read it back, the last two for bidSwitch. The app context must be
        // non-null here, and a missing URL becomes "".
        channelReqContext.putExt(ChannelReqExt.OBJECT.KEY_MIX_REQUEST, adRequest)
        return MixChannelNetRequestHelper.buildRequest(
            ContextHelper.getAppContext()!!, channelReqContext.ext[ChannelReqExt.STRING.KEY_URL] as? String ?: "",
            channelReqContext.posIdInfoData.useHttpDns, adRequest
        )
    }

    fun transformAd(adData: AdData): IMultipleAd {
        val posId = adData.posId
        // Branch order matters because the first match wins. An app-open check comes first, and
        // VAST video interstitials and rewards are matched before image interstitials. Banner and
        // floater ads also need a non-null app context.
        return when {
            OvAdStyleUtil.isAppOpenAd(adData) -> {
                MixAppOpenAd(adData)
            }

            OvAdStyleUtil.isInterstitialAd(adData) && MixAdUtils.isVastVideoAd(adData) -> {
                MixVastInterstitialAd(adData)
            }

            OvAdStyleUtil.isRewardAd(adData) && MixAdUtils.isVastVideoAd(adData) -> {
                MixVastRewardAd(adData)
            }

            MixAdUtils.isImageInterstitialAd(adData) -> {
                MixInterstitialAd(adData)
            }

            OvAdStyleUtil.isNativeAd(adData) -> {
                MixNativeAd(adData)
            }

            OvAdStyleUtil.isBannerAd(adData) -> {
                MixBannerAd(ContextHelper.getAppContext()!!, adData)
            }

            OvAdStyleUtil.isFloaterAd(adData) -> MixFloatAd(ContextHelper.getAppContext()!!, adData)
            else -> {
                val originalType = adData.posType
                val originalStyle = adData.posStyle
                // Converts the raw type and style values into enums only so the failure message is
                // readable. The message is logged against the position id and then thrown as a
                // transform error.
                val originalPosType = ChannelPlacement.PosType.fromValue(originalType)
                val originalPosStyle = ChannelPlacement.PosStyle.fromValue(originalStyle)
                val failReason = "transform to multiple ad fail ,real ad type is $originalPosType $originalPosStyle"
                OverseasAdLoaderLogger.w(TAG, "transformAd:$failReason", posId)
                throw ChannelException(
                    ResponseErr.Show.AdServer.L2.ERROR_TRANSFORM,
                    failReason, ResponseErr.Show.AdServer.L3.Transform.ERROR_TRANSFORM_TO_MULTIPLE
                )
            }
        }
    }

    /**
     * Tags the ad with how it was obtained before ranking it. If no type is passed, it is marked
     * as obtained from the network.
     */
    fun addToPool(
        posIdInfoData: PosIdInfoData,
        multipleAd: IMultipleAd,
        obtainType: AdObtainType = AdObtainType.AD_OBTAIN_TYPE_NET
    ) {
        multipleAd.setObtainType(obtainType)
        addToPool(posIdInfoData, listOf(multipleAd))
    }

    private fun addToPool(
        posIdInfoData: PosIdInfoData,
        multipleAds: List<IMultipleAd>,
    ) {
        // The debug log is deferred through delayAsyncLog, so building the string from
        // posIdInfoData and the ad list happens off the calling path.
        AdLogUtils.delayAsyncLog {
            OverseasAdLoaderLogger.d(tag, "addToPool:$posIdInfoData,$multipleAds", posIdInfoData.adPosId)
        }
        // An empty list skips ranking entirely, so the pool is left untouched.
        if(multipleAds.isNotEmpty()) {
            RankDelegate.rankAndUpdatePool(posIdInfoData, multipleAds)
        }
    }

    /**
     * Keys for the ChannelReqContext ext map, grouped by the type of value stored under them.
     * Readers cast with `as?`, so a value stored under a key with the wrong type reads back as
     * null.
     */
    object ChannelReqExt {
        object STRING{
            const val KEY_PLACEMENT_ID = "key_placement_id"
            const val KEY_URL = "key_url"
        }
        object MAP{
            const val KEY_FILTER_ADS = "key_filter_ads"
        }
        object OBJECT{
            const val KEY_MIX_REQUEST = "key_mix_ad_request"
            const val KEY_LOAD_RESOURCE_AD = "key_load_resource_ad"
        }
    }
}

/*
 * Preloads ad creatives for every position the strategy marks for preloading, using one batched
 * HTTP request to the ad server. doPreloadRequest collects the positions that have an ad-server
 * placement id and stores them in the ChannelReqContext ext, together with the URL and the HTTP
 * DNS flag. The overridden hooks share state only through ext keys from ReqExt: buildRequest
 * stores the MixAdRequest that parseData reads, and filterAd stores the filtered ads that
 * getReportShowData reads. loadAdResource downloads creatives and writes one disk cache entry per
 * position, which cleanCache later deletes. statShow splits the single response into one report
 * per position.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.mergeListToStrByDivider
import com.ixtavio.overseas.ad.api.AdConstants
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.getBoolean
import com.ixtavio.overseas.ad.api.pro.context.getMap
import com.ixtavio.overseas.ad.api.pro.context.getObject
import com.ixtavio.overseas.ad.api.pro.context.getString
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.MixAdDiskCache
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * Singleton loader that passes the ADSERVER channel value to the base loader.
 */
object MixPreloadResourceLoader :
    BaseChannelLoaderPro<HttpRequest, HttpResponse, MixAdData>(Channel.ADSERVER.value) {

    private const val TAG = "MixPreloadResourceLoader"

    /** 清理缓存 */
    @JvmStatic
    fun cleanCache() {
        // A null list is treated as empty, so nothing is removed. Entries are keyed by the preload
        // placement id built from the position id, which is the same key loadAdResource saves
        // under.
        val needPreloadAdList = AdStrategyLoader.getInstance().needPreloadAdList ?: emptyList()
        for (posInfo in needPreloadAdList) {
            val placementID = MixAdDiskCache.buildPreloadPlacementID(posInfo.adPosId)
            val adIDList = MixAdDiskCacheManager.getAdIDList(placementID)
            // Removes every cached ad under that preload key, one ad id at a time.
            for (adID in adIDList) {
                MixAdDiskCacheManager.removeAdData(placementID, adID)
            }
        }
    }

    /**
     * Starts one batched preload request. It returns without requesting when the URL is empty, the
     * preload list is empty, or no position has an ad-server placement id.
     */
    fun doPreloadRequest() {
        val strategy = AdStrategyLoader.getInstance().getCommonStrategyInfoNew()
        val adSourcePreloadServerUrl = strategy.adSourcePreloadServerUrl
        if (TextUtils.isEmpty(adSourcePreloadServerUrl)) {
            OverseasAdLoaderLogger.w(tag, "doPreloadRequest.adSourcePreloadUrl is empty")
            return
        }
        // Uses needPreloadAdListNew, while cleanCache reads needPreloadAdList.
        val needPreloadAdList = AdStrategyLoader.getInstance().needPreloadAdListNew ?: emptyList()
        if (needPreloadAdList.isEmpty()) {
            OverseasAdLoaderLogger.d(tag, "doPreloadRequest.needPreloadAdList is empty")
            return
        }
        // Both maps are keyed by position id and hold the same keys. statShow relies on this when
        // it looks up each position from the placement map. Insertion order fixes the order of
        // position and placement ids in the request.
        val posIdInfos =
            LinkedHashMap<String, PosIdInfoData>()
        val preloadAds = LinkedHashMap<String, String>()
        var useHttpDns = false
        // Positions without an ad-server placement id are skipped. useHttpDns becomes true if any
        // kept position asks for it. Example: A(p1, dns false), B(no id), C(p3, dns true) gives
        // preloadAds {A→p1, C→p3} and useHttpDns true.
        for (posIdInfo in needPreloadAdList) {
            //获取adServer的placementId
            val placementId = getPlacementIdForChannel(posIdInfo, Channel.ADSERVER.value)
            if (!TextUtils.isEmpty(placementId)) {
                if (posIdInfo.useHttpDns) {
                    useHttpDns = true
                }
                // A repeated position id overwrites the earlier entry in both maps.
                preloadAds[posIdInfo.adPosId] = placementId
                posIdInfos[posIdInfo.adPosId] = posIdInfo
            }
        }

        if (preloadAds.isEmpty()) {
            OverseasAdLoaderLogger.w(tag, "doPreloadRequest.preloadAds is empty")
            return
        }

        // The first entry of the whole list supplies the context's position, channel info and
        // request params, even if the loop skipped it. statShow rebuilds these for each position.
        val posIdInfo = needPreloadAdList[0]
        val channelPosInfoData = getChannelPosInfo(posIdInfo)
        val requestAdParams = ReqNativeAdParams.Builder()
            .setPosId(posIdInfo.adPosId)
            .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_PRELOAD_AD_RES)
            .build()
        val context = ChannelReqContext(
            "preloadRes",
            channelPosInfoData,
            requestAdParams,
            posIdInfo
        )
        // Cannot be null here, because the isEmpty check above already returned on null.
        context.putExt(ReqExt.STRING.KEY_URL, adSourcePreloadServerUrl!!)
        context.putExt(ReqExt.BOOLEAN.KEY_USE_HTTP_DNS, useHttpDns)
        context.putExt(ReqExt.MAP.KEY_POS_ID_INFOS, posIdInfos)
        context.putExt(ReqExt.MAP.KEY_PLACEMENT_IDS, preloadAds)
        requestAd(context)
    }

    override val tag = TAG

    /**
     * Reports against the placement id of the context's own position, or "" when that position has
     * no entry. It also uses the filtered ads that filterAd stored under KEY_FILTER_ADS.
     */
    override fun getReportShowData(
        channelReqContext: ChannelReqContext,
        ad: MixAdData?
    ): Pair<IMultipleAd, String?>? {
        val placementIds = channelReqContext.ext.getMap<String, String>(ReqExt.MAP.KEY_PLACEMENT_IDS)
        val placementId = placementIds[channelReqContext.posIdInfoData.adPosId] ?: ""
        val filterAds = channelReqContext.ext.getMap<String, List<AdData>>(ReqExt.MAP.KEY_FILTER_ADS)
        return MixChannelAdInfoHelper.getShowReportData(
            placementId = placementId,
            ad = ad,
            filterAdMap = filterAds
        )
    }

    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: MixAdData?) {
        // Throws if no application context is available.
        val application = ContextHelper.getAppContext()!!
        //尝试加载素材到本地并缓存索引信息
        /**
         * Map key-posId，value-placementId
         */
        val placementIds = channelReqContext.ext.getMap<String, String>(ReqExt.MAP.KEY_PLACEMENT_IDS)
        placementIds.forEach { (posId, placementId) ->
            val posData = ad!!.posMap[placementId]
            if (posData != null) {
                //缓存到本地
                val ads = ArrayList<AdData>()
                posData.ads.forEach { adData ->
                    try {
                        // Keeps the ad only when the synchronous load reports success. A
                        // ResourceException is logged and the ad is dropped. Any other exception
                        // is not caught here and leaves this method.
                        if (MixChannelResourceHelper.checkAndLoadResourceSync(application, adData!!)) {
                            OverseasAdLoaderLogger
                                .d(tag, "loadAdResource.success:$posId,$placementId,${adData.id}", posId)
                            ads.add(adData)
                        }
                    } catch (e: MixChannelResourceHelper.ResourceException) {
                        OverseasAdLoaderLogger.w(
                            tag,
                            "loadAdResource.err:$posId,$placementId,${adData.id},${e.message}",
                            posId
                        )
                    }
                }
                // Replaces the response's ad list in place, so any later reader of this same
                // MixAdData sees only the ads whose resources loaded.
                posData.ads.clear()
                posData.ads.addAll(ads)
                // Nothing is written when no ad loaded, so existing cache entries for that
                // position stay untouched.
                if (ads.isNotEmpty()) {
                    // Builds a copy that holds only this placement, with the loaded ads. Example:
                    // position "A" with placement "p1" yields posMap {p1 → copy}, saved under
                    // buildPreloadPlacementID("A").
                    val bufferPosData = AdPosData()
                    bufferPosData.templateId = posData.templateId
                    bufferPosData.posType = posData.posType
                    bufferPosData.posStyle = posData.posStyle
                    bufferPosData.rankDataList = posData.rankDataList
                    bufferPosData.ads = ads
                    val bufferPosMap = mapOf(Pair(placementId, bufferPosData))
                    val bufferData = MixAdData()
                    bufferData.id = ad.id
                    bufferData.posMap = bufferPosMap
                    val bufferPlacementId = MixAdDiskCache.buildPreloadPlacementID(posId)
                    MixAdDiskCacheManager.saveAdData(bufferData, bufferPlacementId)
                }
            }
        }

    }

    /**
     * Returns NoneMultiAd. Outside release builds its members throw, so no caller should use the
     * result as a real ad.
     */
    override fun transformAd(channelReqContext: ChannelReqContext, ad: MixAdData?): IMultipleAd {
        //预请求无数据上报操作
        return NoneMultiAd
    }

    /**
     * With a null ad it reports once with the original context. Otherwise it reports once per
     * position, each time with a response trimmed to that position's placement.
     */
    override fun statShow(
        channelReqContext: ChannelReqContext,
        record: List<LoaderRecord>,
        ad: MixAdData?,
        resultInfo: ResultInfo,
        dur: Long
    ) {
        if (ad == null) {
            super.statShow(channelReqContext, record, ad, resultInfo, dur)
            return
        }
        val posIdInfos = channelReqContext.ext.getMap<String, PosIdInfoData>(ReqExt.MAP.KEY_POS_ID_INFOS)
        val placementIds = channelReqContext.ext.getMap<String, String>(ReqExt.MAP.KEY_PLACEMENT_IDS)
        placementIds.forEach { (adPosId, placementId) ->
            val posData = ad.posMap[placementId]
            // Copies the placement's metadata and ad list. The list object is shared, not copied.
            val bufferData = if (posData != null) {
                val bufferAdPosData = AdPosData()
                bufferAdPosData.templateId = posData.templateId
                bufferAdPosData.posType = posData.posType
                bufferAdPosData.posStyle = posData.posStyle
                bufferAdPosData.rankDataList = posData.rankDataList
                bufferAdPosData.ads = posData.ads
                val bufferPosMap = mapOf(Pair(placementId, bufferAdPosData))
                val bufferData = MixAdData()
                bufferData.id = ad.id
                bufferData.posMap = bufferPosMap
                bufferData
            } else {
                val bufferData = MixAdData()
                val bufferAdPosData = AdPosData()
                bufferAdPosData.ads = emptyList()
                val bufferPosMap = mapOf(Pair(placementId, bufferAdPosData))
                bufferData.id = ad.id
                bufferData.posMap = bufferPosMap
                bufferData
            }
            // Throws if the placement map holds a position missing from posIdInfos.
            // doPreloadRequest fills both maps with the same keys.
            val posIdInfoData = posIdInfos[adPosId]!!
            val channelPosInfoData = getChannelPosInfo(posIdInfoData)
            // Each position gets a new request id but keeps the original chain id, so the
            // per-position reports stay linked to one chain.
            val reqParams =
                channelReqContext.requestAdParams
                    .newBuilderWithReqId()
                    .setChainId(channelReqContext.requestAdParams.chainId)
                    .setPosId(posIdInfoData.adPosId)
                    .build()
            val statShowContext =
                channelReqContext.copyWith(
                    channelInfo = channelPosInfoData,
                    requestAdParams = reqParams,
                    posIdInfoData = posIdInfoData
                )
            super.statShow(
                channelReqContext = statShowContext,
                record = record,
                ad = bufferData,
                resultInfo = resultInfo,
                dur = dur
            )
        }
    }

    /**
     * Defaults are "" for the URL and true for HTTP DNS when the keys are absent. All position ids
     * are joined into one posId string, and the placement ids are sent in the same map order.
     */
    override fun buildRequest(channelReqContext: ChannelReqContext): HttpRequest {
        val url = channelReqContext.ext.getString(ReqExt.STRING.KEY_URL, "")
        val useHttpDns = channelReqContext.ext.getBoolean(ReqExt.BOOLEAN.KEY_USE_HTTP_DNS, true)
        /**
         * Map key-posId，value-placementId
         */
        val placementIds = channelReqContext.ext.getMap<String, String>(ReqExt.MAP.KEY_PLACEMENT_IDS)
        val adPosIdList = placementIds.keys.toList()
        val placementIdList = placementIds.values.toList()
        val adPosId = adPosIdList.mergeListToStrByDivider()
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(tag, "buildRequest.adPosIdList:$adPosId,placementIdList:$placementIdList")
        }
        val mixAdRequest = MixAdRequest.Builder()
            .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_PRELOAD_AD_RES)
            .setPosId(adPosId)
            .setPlacementIdList(placementIdList)
            .setStgId("")
            .build()!!
        // parseData reads this object back with a non-null assertion, so buildRequest must have
        // run on the same context first.
        channelReqContext.putExt(ReqExt.OBJECT.KEY_MIX_AD_REQUEST, mixAdRequest)
        val application = ContextHelper.getAppContext()!!
        return MixChannelNetRequestHelper.buildRequest(
            context = application,
            url = url,
            useHttpDns = useHttpDns,
            mixAdRequest = mixAdRequest
        )
    }

    /**
     * Sends the request synchronously through the shared helper. The context is not used.
     */
    override fun requestAd(channelReqContext: ChannelReqContext, request: HttpRequest): HttpResponse {
        return MixChannelNetRequestHelper.doRequest(request)
    }

    /**
     * Does nothing here, because caching happens in loadAdResource.
     */
    override fun dataPersistence(
        channelReqContext: ChannelReqContext,
        response: HttpResponse?,
        ad: MixAdData?
    ) {

    }

    /**
     * Re-keys the position data by placement id for the filter helper. Positions with an empty
     * placement id or no PosIdInfoData are left out. Example: {A→p1, C→p3} becomes {p1→infoA,
     * p3→infoC}. If two positions share a placement id, the later one wins. The full placement
     * list is still passed unchanged.
     */
    override fun filterAd(channelReqContext: ChannelReqContext, ad: MixAdData?) {
        val posIdInfos = channelReqContext.ext.getMap<String, PosIdInfoData>(ReqExt.MAP.KEY_POS_ID_INFOS)
        val placementIds = channelReqContext.ext.getMap<String, String>(ReqExt.MAP.KEY_PLACEMENT_IDS)
        val bufferIds = LinkedHashMap<String, PosIdInfoData>()
        placementIds.forEach { (adPosId, placementId) ->
            if (!TextUtils.isEmpty(placementId)) {
                val posIdInfoData = posIdInfos[adPosId]
                if (posIdInfoData != null) {
                    bufferIds[placementId] = posIdInfoData
                }
            }
        }
        val placementIdList = placementIds.values.toList()
        // Throws if the parsed ad is null. The result is stored for getReportShowData.
        val filterAds = MixChannelFilterHelper.filterAd(
            posIdInfoMap = bufferIds,
            placementIdList = placementIdList,
            ad = ad!!
        )
        channelReqContext.putExt(ReqExt.MAP.KEY_FILTER_ADS, filterAds)
    }

    override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: HttpRequest, ad: MixAdData?) {
        // Requires a non-null ad and delegates entirely to the shared helper.
        MixChannelAdInfoHelper.fillInfoIntoAd(channelReqContext, ad!!)
    }

    /**
     * This channel needs no initialization.
     */
    override fun initChannel(channelReqContext: ChannelReqContext) {

    }

    /**
     * Returns "" rather than null when the strategy has no placement for the channel, so callers
     * can test with TextUtils.isEmpty.
     */
    private fun getPlacementIdForChannel(posIdInfoData: PosIdInfoData, channel: Int): String {
        return StrategyUtils.getPlacementIdByChannel(posIdInfoData, channel) ?: ""
    }

    /**
     * Returns the position's first channel entry whose channel equals this loader's channel. If
     * none matches, it builds one with unknown type and style and the ad-server placement id,
     * which may be "".
     */
    private fun getChannelPosInfo(posIdInfoData: PosIdInfoData): ChannelPosInfoData {
        val channelPosInfoData =
            posIdInfoData.channelPosInfoDataList.firstOrNull { it.channel == channel }
        return if (channelPosInfoData == null) {
            ChannelPosInfoData(
                ChannelPlacement.PosType.UNKNOWN_TYPE.value,
                ChannelPlacement.PosStyle.UNKNOWN_STYLE.value,
                Channel.ADSERVER.value,
                getPlacementIdForChannel(posIdInfoData, Channel.ADSERVER.value)
            )
        } else {
            channelPosInfoData
        }
    }

    /**
     * Needs the MixAdRequest that buildRequest stored and a non-null response. Both assertions
     * throw otherwise. The placement list is taken in the same map order used for the request.
     */
    override fun parseData(channelReqContext: ChannelReqContext, response: HttpResponse?): MixAdData {
        val mixAdRequest = channelReqContext.ext.getObject<MixAdRequest>(ReqExt.OBJECT.KEY_MIX_AD_REQUEST)!!
        val placementIds = channelReqContext.ext.getMap<String, String>(ReqExt.MAP.KEY_PLACEMENT_IDS)
        val placementIdList = placementIds.values.toList()
        return MixChannelNetRequestHelper.parseData(
            mixAdRequest = mixAdRequest,
            response = response!!,
            placementIdList = placementIdList
        )
    }

    /**
     * Ext keys, grouped by the accessor used to read them: getBoolean, getString, getObject and
     * getMap.
     */
    object ReqExt {
        object BOOLEAN {
            const val KEY_USE_HTTP_DNS = "key_use_http_dns"
        }

        object STRING {
            const val KEY_URL = "key_url"
        }

        object OBJECT {
            const val KEY_MIX_AD_REQUEST = "key_mix_ad_request"
        }

        object MAP {

            /**
             * Maps position id to PosIdInfoData, filled by doPreloadRequest.
             */
            const val KEY_POS_ID_INFOS = "key_pos_id_infos"
            /**
             * Maps position id to ad-server placement id, in strategy order.
             */
            const val KEY_PLACEMENT_IDS = "key_placement_ids"
            /**
             * Holds the filter helper's result, read back as a map of String to List of AdData.
             */
            const val KEY_FILTER_ADS = "key_filter_ads"
        }
    }

    /**
     * Empty ad returned by transformAd. In non-release builds, every member except
     * getMediationName throws IllegalAccessException. In release builds they return neutral values
     * such as "", 0, false or unknown types.
     */
    data object NoneMultiAd : IMultipleAd {
        /**
         * Throws only when AppManager reports a non-release build. In release builds it returns
         * silently.
         */
        private fun checkIllegalCall() {
            if (!AppManager.getInstance().isRelease()) {
                throw IllegalAccessException("illegal call in NoneMultiAd.")
            }
        }

        override fun unregisterAdListener() {
            checkIllegalCall()
        }

        override fun getStoreType(): Int {
            checkIllegalCall()
            return AdConstants.STORE_TYPE_OWN_MARKET
        }

        override fun getReqId(): String {
            checkIllegalCall()
            return ""
        }

        override fun setReqId(reqId: String) {
            checkIllegalCall()
        }

        override fun getPosId(): String {
            checkIllegalCall()
            return ""
        }

        override fun getAdRequestType(): AdRequestType {
            checkIllegalCall()
            return AdRequestType.UNKNOW
        }

        override fun setAdRequestType(adRequestType: AdRequestType) {
            checkIllegalCall()
        }

        override fun getMediaReqId(): String {
            checkIllegalCall()
            return ""
        }

        override fun setMediaReqId(mediaReqId: String) {
            checkIllegalCall()
        }

        /**
         * Reports the fixed source name used by this channel.
         */
        override fun getAdSource(): String {
            checkIllegalCall()
            return "adServer"
        }

        override fun isAdValid(): Boolean {
            checkIllegalCall()
            return false
        }

        override fun getAdType(): Int {
            checkIllegalCall()
            return ChannelPlacement.PosType.UNKNOWN_TYPE.value
        }

        override fun getPosStyle(): Int {
            checkIllegalCall()
            return ChannelPlacement.PosStyle.UNKNOWN_STYLE.value
        }

        override fun getPosType(): Int {
            checkIllegalCall()
            return ChannelPlacement.PosType.UNKNOWN_TYPE.value
        }

        override fun getRawData(): Any {
            checkIllegalCall()
            return ""
        }

        override fun getCustomReqId(): String {
            checkIllegalCall()
            return ""
        }

        override fun getPlacementId(): String {
            checkIllegalCall()
            return ""
        }

        override fun getRankId(): String {
            checkIllegalCall()
            return ""
        }

        override fun getCreative(): Int {
            checkIllegalCall()
            return 0
        }

        override fun isEarnedReward(): Boolean {
            checkIllegalCall()
            return false
        }

        override fun getAp(): Int {
            checkIllegalCall()
            return 0
        }

        override fun getAdId(): String {
            checkIllegalCall()
            return ""
        }

        override fun getAdReqId(): String {
            checkIllegalCall()
            return ""
        }

        override fun isAdEffective(): Boolean {
            checkIllegalCall()
            return false
        }

        override fun isVideo(): Boolean {
            checkIllegalCall()
            return false
        }

        override fun getMediaTransparency(): String {
            checkIllegalCall()
            return ""
        }

        override fun setMediaTransparency(mediaTransparency: String) {
            checkIllegalCall()
        }

        override fun getCostTime(): Long {
            checkIllegalCall()
            return 0
        }

        /**
         * Skips the build check, so it returns "" in every build.
         */
        override fun getMediationName(): String {
            return ""
        }

        override fun registerAdListener(adlistener: IAdListener?) {
            checkIllegalCall()
        }

        override fun getChannel(): Int {
            checkIllegalCall()
            return Channel.ADSERVER.value
        }

        override fun getEcpm(): Long {
            checkIllegalCall()
            return 0
        }

        override fun getChainId(): String {
            checkIllegalCall()
            return ""
        }

        override fun getObtainType(): Int {
            checkIllegalCall()
            return AdObtainType.AD_OBTAIN_TYPE_UNKNOW.value
        }

        override fun setObtainType(adObtainType: AdObtainType?) {
            checkIllegalCall()
        }

        override fun getTraceId(): String {
            checkIllegalCall()
            return ""
        }

        override fun setTraceId(trace: String?) {
            checkIllegalCall()
        }

        override fun isDestroyed(): Boolean {
            checkIllegalCall()
            return false
        }

        override fun setAsDestroyed() {
            checkIllegalCall()
        }

        override fun destroy() {
            checkIllegalCall()
        }

    }
}

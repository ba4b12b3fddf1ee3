/*
 * Converts a gateway protobuf position response into the internal AdPosData and AdData objects.
 * transformAdPosData walks the non-null ads and builds each one through buildAdData. It then
 * stamps the position-level template, type and full-screen switch onto every ad and collects the
 * distinct ranked placement ids. buildAdData resolves the position id and computes an absolute
 * expiry. It copies fields, running materials, tracks, ADM data and the logo through the convert
 * helpers. It may start IVT SDK setup, then queues a deferred MixAdLogTask. innerFixParams exposes
 * the device parameters, computed on first read.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import com.heytap.ad.show.gateway.overseas.Ad
import com.heytap.ad.show.gateway.overseas.AdAbility
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.MatData
import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.ad.overseas.base.utils.splitStringToListByDivider
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.interdata.InnerFixAdParams
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

object MixAdDataHelper {

    /**
     * SYNCHRONIZED means that concurrent first reads run InnerFixAdParamsProvider only once, and
     * every later read gets that same cached instance.
     */
    private val innerFixParamsLazy = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        InnerFixAdParamsProvider
    )

    val innerFixParams: InnerFixAdParams
        get() = innerFixParamsLazy.value

    @JvmStatic
    fun transformAdPosData(
        adRequest: MixAdRequest,
        placementId: String,
        adPosDataPb: com.heytap.ad.show.gateway.overseas.AdPosData
    ): AdPosData {
        val templateId = adPosDataPb.templateId ?: ""
        val posType = adPosDataPb.posType
        val videoFullScreenSwitch = adPosDataPb.videoFullScreenSwitch

        val adPosData = AdPosData()
        val adDataList: MutableList<AdData> = ArrayList()

        // Null ads are dropped before the loop, so totalAd counts only the real ads and the index
        // passed on is 1-based; three ads are logged as 1/3, 2/3 and 3/3.
        adPosDataPb.ads?.filterNotNull()?.let { pbAdList ->
            pbAdList.forEachIndexed { index, pbAdData ->
                buildAdData(index + 1, pbAdList.size, placementId, pbAdData, adRequest).also {
                    // These position-level values are set after buildAdData returns, so they also
                    // reach ads that took the Facebook markup early return.
                    it.templateId = templateId
                    it.posType = posType
                    it.videoFullScreenSwitch = videoFullScreenSwitch
                    adDataList.add(it)
                }
            }
        }

        val rankDataList: ArrayList<String> = ArrayList()
        // Drops entries whose pid is null or empty, then keeps the first occurrence of each pid in
        // order, so pids a, b, a give [a, b].
        adPosDataPb.placementRanks?.filterNotNull()?.filter {
            !it.pid.isNullOrEmpty()
        }?.forEach { pbRankData ->
            pbRankData.pid.also {
                if (!rankDataList.contains(it)) rankDataList.add(it)
            }
        }

        adPosData.ads = adDataList
        adPosData.templateId = templateId
        adPosData.rankDataList = rankDataList
        adPosData.posType = posType
        adPosData.posStyle = adPosData.posStyle
        return adPosData
    }

    private fun buildAdData(
        index: Int,
        totalAd: Int,
        placementId: String,
        pbAdData: Ad,
        mixAdRequest: MixAdRequest
    ): AdData {
        // The list split from posId and placementIdList must line up index by index. For example,
        // if placementIdList is [x, y] and placementId is y, the index is 1, so the second split
        // entry becomes posId. If placementId is missing, the index -1 throws, and a null
        // placementIdList throws at the !!.
        val posId = mixAdRequest.posId.splitStringToListByDivider()[mixAdRequest.placementIdList!!.indexOf(
            placementId
        )]
        // default validity is 1800 seconds
        val expireSeconds =
            if (pbAdData.expireSeconds > 0) pbAdData.expireSeconds.toLong() else 1800L
        // Turns the relative lifetime into an absolute wall-clock deadline; expireSeconds 600
        // gives now + 600,000 ms.
        val expireTimeMillis: Long =
            System.currentTimeMillis() + expireSeconds * 1000L
        val adData = AdData(posId)
        val logTag = "transformPbAdData ===> posId:$posId " +
                "\nadRequestType:${mixAdRequest.adRequestType} " +
                "\ntotalAdCount:$totalAd " +
                "\n"
        adData.posStyle = pbAdData.posStyle
        adData.adFormat = pbAdData.adFormat ?: AdFormat.FORMAT_UNKNOWN
        adData.admData = convertAdmData(pbAdData.admData)
        // A Facebook ADM markup ad returns early with only posStyle, adFormat, admData and
        // bidPlacementId set. It gets no expiry, no materials, no tracks, no IVT check and no
        // deferred log.
        if (adData.adFormat == AdFormat.FORMAT_AD_MARKUP &&
            adData.admData != null &&
            adData.admData!!.type == AdmType.ADM_FACEBOOK.value
        ) {
            OverseasAdLoaderLogger.e(
                "MixAdDataHelper",
                "$logTag index:$index admType is ADM_FACEBOOK !! PLACEMENT_ID>>${pbAdData.placementId}"
            )
            // If the ad carries no placement id of its own, the requested placementId is used
            // instead.
            adData.bidPlacementId =
                if (pbAdData.placementId.isNullOrEmpty())
                    placementId else pbAdData.placementId
            return adData
        }

        adData.adDesc = pbAdData.adDesc ?: ""
        adData.moreBtnText = pbAdData.moreBtnText ?: ""
        adData.adm = pbAdData.adm ?: ""
        adData.adMarkup = pbAdData.adMarkup ?: ""
        adData.admSource = pbAdData.admSource
        adData.placementId = placementId
        adData.expireMilliSeconds = expireTimeMillis
        val pbMatList = pbAdData.mats
        // A null or empty material list leaves adData.mats untouched. Otherwise, null entries and
        // entries with an empty url are logged and skipped, and every remaining entry is converted
        // and kept.
        if (!pbMatList.isNullOrEmpty()) {
            val matList: MutableList<com.ixtavio.overseas.ad.api.entity.MatData> = ArrayList()
            for (pbMtaData in pbMatList) {
                if (pbMtaData == null) {
                    OverseasAdLoaderLogger.e(
                        "MixAdDataHelper",
                        "$logTag index:$index pbMatData is null!! , PLACEMENT_ID>>${pbAdData.placementId}"
                    )
                    continue
                }
                if (pbMtaData.url.isNullOrEmpty()) {
                    OverseasAdLoaderLogger.e(
                        "MixAdDataHelper",
                        "$logTag index:$index pbMatData url is empty!!! , PLACEMENT_ID>>${pbAdData.placementId}"
                    )
                    continue
                }
                convertMatData(pbMtaData)?.also {
                    matList.add(it)
                }
            }
            adData.mats = matList
        }

        adData.storeType = pbAdData.storeType
        adData.edlUrl = pbAdData.edlUrl ?: ""
        adData.id = pbAdData.id ?: ""
        adData.typeCode = pbAdData.typeCode ?: ""
        adData.styleCode = pbAdData.styleCode ?: ""
        adData.title = pbAdData.title ?: ""
        adData.subTitle = pbAdData.subTitle ?: ""
        adData.targetUrl = pbAdData.targetUrl ?: ""
        adData.btnText = pbAdData.btnText ?: ""
        adData.dplUrl = pbAdData.dplUrl ?: ""
        adData.videoUrl = pbAdData.videoUrl ?: ""
        adData.videoDuration = pbAdData.videoDuration
        adData.pkg = pbAdData.pkg ?: ""
        adData.appSize = pbAdData.appSize
        // Reads the first raw material, even one that the loop above skipped, so picUrl can be
        // empty while a later material has a url.
        adData.picUrl = pbMatList?.firstOrNull()?.url ?: ""
        // Null tracks are removed here, so the null branch in convertTrackData is not reached from
        // this call.
        val pbTrackList = pbAdData.tracks?.filterNotNull()
        if (!pbTrackList.isNullOrEmpty()) {
            val trackList: MutableList<com.ixtavio.overseas.ad.api.tracklink.entity.TrackData> = ArrayList()
            for (pbTrackData in pbTrackList) {
                convertTrackData(pbTrackData)?.also {
                    trackList.add(it)
                }
            }
            adData.tracks = trackList.toTypedArray()
        }

        adData.traceId = pbAdData.traceId ?: ""
        adData.channel = pbAdData.channel ?: ""
        adData.bizType = pbAdData.bizType
        adData.showFlag = pbAdData.showFlag
        // ap is taken from ecpm, while adData.ecpm itself is filled from bidPrice further down.
        adData.ap = pbAdData.ecpm
        adData.adText = pbAdData.adText ?: ""
        val pbAdLogo = pbAdData.adLogo
        // A missing logo is only logged; adLogo keeps its default value and the ad is still built.
        if (pbAdLogo != null) {
            adData.adLogo = convertMatData(pbAdLogo)
        } else {
            OverseasAdLoaderLogger.e(
                "MixAdDataHelper",
                "$logTag index:$index pbAdLogo url is null!!! , PLACEMENT_ID>>${pbAdData.placementId}"
            )
        }
        adData.transparent = pbAdData.transparent
        // Every ad built here is marked as obtained from the network.
        adData.obtainType = AdObtainType.AD_OBTAIN_TYPE_NET.value
        adData.countDown = pbAdData.countDown
        adData.onelinkUrl = pbAdData.onelinkUrl ?: ""
        adData.offlineShow = pbAdData.offlineShow
        adData.globalSpec = pbAdData.globalSpec
        adData.beginTime = pbAdData.beginTime
        adData.endTime = pbAdData.endTime
        adData.skipText = pbAdData.skipText
        adData.ext = pbAdData.ext
        // Only the value 1 counts as a brand ad; any other number gives false.
        adData.isBrandAd = pbAdData.isBrandAd == 1
        pbAdData.complianceInfo?.run {
            // Compliance details are attached only when both erid and advertiserInfoUrl are
            // non-empty; otherwise the default is kept.
            if (erid.isNotEmpty() && advertiserInfoUrl.isNotEmpty()) {
                adData.complianceInfo =
                    com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo(erid ?: "", advertiserInfoUrl ?: "")
            }
        }
        pbAdData.appInfo?.run {
            // App details are attached only when both the app name and the icon url are present.
            if (appName.isNotEmpty() && iconUrl.isNotEmpty()) {
                adData.appInfo = com.ixtavio.overseas.ad.strategy.api.response.AppInfo(
                    appName ?: "",
                    iconUrl ?: "",
                    size,
                    grade,
                    downloadCount
                )
            }
        }
        adData.h5Engine = pbAdData.h5Engine

        // addAll appends the response abilities to whatever adAbility already holds; it does not
        // replace them.
        adData.adAbility.addAll(pbAdData.ability ?: emptyList())
        // The IVT SDK hook runs once for each ad that declares POLY_GAMMA, so a response with
        // several such ads calls it several times.
        if (adData.adAbility.contains(AdAbility.POLY_GAMMA)) {
            IVTSDKInitializer.initAfterMixAdDataBack(true)
        } else {
            AdLogUtils.d("MixAdDataHelper", "not need polygamma-sdk init !!!")
        }

        //奖励激励列表
        adData.rewardAction.addAll(pbAdData.rewardAction)

        adData.ecpm = pbAdData.bidPrice

        // The detailed log is deferred. The raw material list is passed along so the task can flag
        // ads whose materials are missing.
        AdLogUtils.delayAsyncLog(MixAdLogTask(adData, pbMatList, logTag, index))
        return adData
    }

    /**
     * Copies one material, turning a null url or md5 into an empty string and storing the spec as
     * its numeric value.
     */
    private fun convertMatData(pbMtaData: MatData): com.ixtavio.overseas.ad.api.entity.MatData {
        return com.ixtavio.overseas.ad.api.entity.MatData(
            pbMtaData.url ?: "",
            pbMtaData.md5 ?: "",
            pbMtaData.size,
            pbMtaData.id,
            pbMtaData.spec.value
        )
    }

    /**
     * Returns null for a null input. Otherwise it copies the event and validity and turns null
     * urls into an empty array; the retry and metric flags go through their setters.
     */
    private fun convertTrackData(pbTrackData: TrackData?): com.ixtavio.overseas.ad.api.tracklink.entity.TrackData? {
        if (pbTrackData == null) {
            return null
        }
        return com.ixtavio.overseas.ad.api.tracklink.entity.TrackData().apply {
            event = pbTrackData.event
            urls = pbTrackData.urls?.toTypedArray() ?: arrayOf<String>()
            setNeedRetry(pbTrackData.needRetry)
            validMinutes = pbTrackData.validMinutes
            setMetricSwitch(pbTrackData.metricSwitch)
        }
    }

    /**
     * A null input passes through as null; otherwise the gateway object is wrapped by the AdmData
     * constructor.
     */
    private fun convertAdmData(pbAdmData: com.heytap.ad.show.gateway.overseas.AdmData?): com.ixtavio.overseas.ad.api.entity.AdmData? {
        if (pbAdmData == null) {
            return null
        }
        return com.ixtavio.overseas.ad.api.entity.AdmData(pbAdmData)
    }
}

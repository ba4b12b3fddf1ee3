/*
 * Holds one ad returned for a placement and answers questions about it: which tracking URLs belong
 * to an event, whether the ad has taken effect or expired, whether it passes the content checks,
 * and which UI type and material spec it maps to. Several properties are computed on read instead
 * of stored: creative, advertiser, picId, adSource and the three tracking URL lists. Assigning any
 * of them changes nothing that is read back. Validity is decided by getFilterType, which checks
 * expiry first and then the fields required by the brand flag and typeCode; isAdValid only
 * compares its result with FILTER_NONE.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import android.content.Context
import android.text.TextUtils
import com.heytap.ad.show.gateway.overseas.AdAbility
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.Spec
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.overseas.ad.api.AdConstants
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.entity.AdmData
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_EXPIRED
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_ILLEGAL_PIC_URL
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_DEEPLINK_OR_TARGET
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_EDL_URL
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_ONE_LINK
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_PKG
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_TARGET_URL
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter.FILTER_NONE
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.api.utils.TypeCode
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo
import java.util.Arrays

/**
 * Only posId is a primary constructor parameter, so the data class copy() carries posId alone.
 * Every body property goes back to its default, and reqId gets a new UUID from the init block.
 */
data class AdData(override var posId: String?) : IAdData {
    override var bizType: Int = 0

    override var id: String? = ""
    override var chainId: String? = ""
    override var placementId: String? = ""
    override var bidPlacementId: String? = ""

    override var channel: String? = ""
    override var title: String? = ""
    override var adText: String? = null
        get() = field
        set(value) {
            // Null or empty input is stored as "AD". The null initializer does not pass through
            // this setter, so the getter returns null until something is assigned.
            field = if (value.isNullOrEmpty()) "AD" else value
        }

    override var btnText: String? = ""
    override var moreBtnText: String? = ""
    override var picUrl: String? = ""
    override var filter: Int = 0
    override var admSource: Int = 0
    override var complianceInfo: ComplianceInfo? = null
    override var adLogo: MatData? = null
    override var appInfo: AppInfo? = null
    override var targetUrl: String? = ""

    override var dplUrl: String? = ""

    override var edlUrl: String? = ""

    override var videoUrl: String? = ""

    override var videoDuration: Int = 0
    override var countDown: Int = 0
    override var pkg: String? = ""
    override var orderType: Int = 0
    override var adDesc: String? = ""
    override var rewardAction: MutableList<Int> = arrayListOf() //激励行为
    var tracks: Array<TrackData>? = arrayOf()
    override var mats: List<MatData>? = emptyList()
    @Deprecated(message = "废弃creative，建议使用posType和posStyle")
    override var creative: Int = 0
        get() = MixAdUtils.mapPosToAdType(posType, posStyle)
    override var posStyle: Int = 0
    override var subTitle: String? = ""
    override var advertiser: String? = ""
        get() {
            // Reads return subTitle, or an empty string when it is null; the value stored by the
            // setter below is never returned.
            return subTitle ?: ""
        }
        set(value) {
            field = value
        }

    override var typeCode: String? = ""
    @Deprecated(message = " 2.21.0 v3自营策略废弃,通过posType 和 posStyle判断广告样式")
    override var styleCode: String? = ""
    override var posType: Int = 0
    override var showFlag: Long = 0L
    override var appSize: Int = 0
    override var storeType: Int = 0
    override var videoFullScreenSwitch: Boolean = false

    override var globalSpec: Int = 0

    override var costTime: Long = 0L
    override var obtainType: Int = 0
        set(value) {
            field = value
            // Keeps isDiskCacheAd in step with every later assignment; both the plain disk and the
            // disk prefetch obtain types count as disk cache.
            isDiskCacheAd = value == AdObtainType.AD_OBTAIN_TYPE_DISK.value ||
                    value == AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH.value
        }
    override var h5OpenMethod: Int = 0
    override var templateId: String? = ""
    override var transparent: String? = ""

    override var exposeBeginUrls: List<String>? = emptyList()
        get() {
            // Reads are rebuilt from tracks on every call, so this can be null when tracks is null
            // or empty. Whatever list was assigned through the setter is not returned; the same
            // holds for exposeEndUrls and clickUrls below.
            return getEventUrlList(IAdEntity.TRACK_TYPE_EXPOSE_BEGIN)
        }
        set(value) {
            field = value
        }
    override var exposeEndUrls: List<String>? = emptyList()
        get() {
            return getEventUrlList(IAdEntity.TRACK_TYPE_EXPOSE_END)
        }
        set(value) {
            field = value
        }
    override var clickUrls: List<String>? = emptyList()
        get() {
            return getEventUrlList(IAdEntity.TRACK_TYPE_CLICK)
        }
        set(value) {
            field = value
        }

    override var expireMilliSeconds: Long = 0L     //过期时间
    override var adRequestType: Int? = 0
        get() = field ?: 0
        set(value) {
            field = value ?: 0
        }
    var installedText: String? = ""
    override var ext: Map<String, String>? = emptyMap()
    @Deprecated(message = "已废弃，根据AdFormat读取AdmData中的value值")
    override var adMarkup: String? = ""
    override var isBrandAd: Boolean = false
    override var beginTime: Long = 0L
    override var endTime: Long = 0L
    override var admData: AdmData? = null
    override var onelinkUrl: String? = ""
    override var storeUri: String? = ""
    override var ecpm: Long = 0L

    override var skipText: String? = ""
    override var offlineShow: Boolean = true
    @Deprecated(message = "已废弃，根据AdFormat读取AdmData中的value值")
    override var adm: String? = ""
    override var h5Engine: Int = 0

    override var mediaTransparency: String? = ""
    override var traceId: String? = ""
    override var reqId: String? = ""
    override var mediaReqId: String? = ""
    override var adFormat: AdFormat? = null
    override var picId: Int = 0
        get() = mats?.firstOrNull()?.id ?: 0

    override var adAbility: MutableList<AdAbility> = arrayListOf()
    override var isDiskCacheAd = false
    override var countryList: List<String>? = emptyList()
    override var ap: Long = 0L

    init {
        // Property initializers and init blocks run in declaration order, so obtainType is still 0
        // here. Later assignments recompute isDiskCacheAd through the obtainType setter.
        isDiskCacheAd = obtainType == AdObtainType.AD_OBTAIN_TYPE_DISK.value ||
                obtainType == AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH.value
        // Each new instance gets its own request id, including instances made by copy().
        reqId = AdCmnUtils.getUUID()
    }

    override fun destroy() {
        AdLogUtils.d("","destroy()")
    }

    /**
     * Returns null when tracks is null or empty. Otherwise it returns the non-empty URLs of every
     * track whose event matches, in track order, and the list may be empty. If an exception is
     * thrown partway, it is logged and the URLs collected so far are returned.
     */
    override fun getEventUrlList(event: Int): List<String>? {
        if (tracks.isNullOrEmpty()) {
            return null
        }
        val urlList = mutableListOf<String>()
        try {
            tracks?.forEach {
                if (it.event == event) {
                    if (it.urls?.isNotEmpty() == true) {
                        it.urls?.forEach { url ->
                            if (!TextUtils.isEmpty(url)) {
                                urlList.add(url)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.w("AdData", "getEventUrlList ====>", e)
        }
        return urlList
    }

    override fun reportExpose(context: Context) {
        MixReportUtils.recordAdExpEvent(context, this)
    }

    override fun reportClose(context: Context) {
        MixReportUtils.reportClose(context, this)
    }

    override fun reportDownload(context: Context, area: String, isSucc: Boolean, isAppStore: Boolean) {
        // Success is sent as "1" and failure as "-3".
        MixReportUtils.reportDownload(context, area, if (isSucc) "1" else "-3", isAppStore, this)
    }

    override fun reportInstall(context: Context) {
        MixReportUtils.reportInstall(context, this)
    }

    override fun reportClickArea(context: Context, area: String, evtType: String) {
        // Uses the application context and passes "1" with null and empty-string extras for the
        // remaining arguments.
        MixReportUtils.reportClickArea(context.applicationContext, area, evtType, "1", null, this, "")
    }

    override fun isAdEffective(): Boolean {
        // Only brand ads can be not yet effective; every other ad counts as effective at once.
        return if (isBrandAd) {
            checkBrandAdEffective()
        } else {
            //只有品牌广告有生效时间的判断
            true
        }
    }

    override fun isAdExpired(): Boolean {
        // Brand ads are judged by endTime, other ads by expireMilliSeconds, and both are absolute
        // epoch-millisecond timestamps.
        return if (isBrandAd) {
            checkBrandAdExpired()
        } else {
            checkMixAdExpired()
        }
    }

    override fun isAdValid(): Boolean {
        val filterType = getFilterType()
        AdLogUtils.i("AdData", "isAdValid:" + filterType)
        // Any filter result other than FILTER_NONE, expiry included, makes the ad invalid.
        return filterType == FILTER_NONE
    }

    override fun isNeedRetry(event: Int): Boolean {
        var isNeedRetry = false
        // Only the first track with this event is consulted. A missing track or an exception from
        // TrackData leaves the result false.
        val eventTrack: TrackData? =
            tracks?.firstOrNull { it.event == event }
        eventTrack?.let {
            try {
                isNeedRetry = it.isNeedRetry()
            } catch (e: Exception) {
            }
        }
        return isNeedRetry
    }

    override fun metricSwitch(event: Int): Boolean {
        var metricSwitch = false
        // Same lookup as isNeedRetry: the first matching track decides, and a missing track or an
        // exception gives false.
        val eventTrack: TrackData? =
            tracks?.firstOrNull { it.event == event }
        eventTrack?.let {
            try {
                metricSwitch = it.metricSwitch()
            } catch (e: Exception) {
                AdLogUtils.w("AdData", "getEventUrlList ====>", e)
            }
        }
        return metricSwitch
    }

    /**
     * true 视频广告
     */
    override val isVideo: Boolean get() {
        // Both conditions are required: a video URL alone is not enough unless styleCode is
        // exactly "4".
        return !videoUrl.isNullOrEmpty()
                && "4" == styleCode
    }

    fun getFilterType(): ResponseErr.Show.AdServer.L3.Filter {
        // Expiry is checked before every other rule, so an expired ad is reported as expired even
        // if other fields are also missing.
        if (isAdExpired()) {
            return FILTER_BY_EXPIRED
        }

        if (isBrandAd) {
            if (picUrl.isNullOrEmpty()) {
                return FILTER_BY_ILLEGAL_PIC_URL
            }
            if (typeCode == "10" && onelinkUrl.isNullOrEmpty()) {
                return FILTER_BY_NULL_ONE_LINK
            }
        } else {
            // A VAST video ad without the full-screen switch passes right after the expiry check
            // and skips the typeCode checks below.
            if (MixAdUtils.isVastVideoAd(this) && !videoFullScreenSwitch) {
                return FILTER_NONE
            }
            // typeCode values not listed here need no extra field and fall through to FILTER_NONE.
            when (typeCode) {
                "3" -> {
                    // Both links are required; for example, a non-empty dplUrl with an empty
                    // targetUrl is still filtered.
                    if (dplUrl.isNullOrEmpty() || targetUrl.isNullOrEmpty()) {
                        //dplUrl或targetUrl为空，过滤掉
                        return FILTER_BY_NULL_DEEPLINK_OR_TARGET
                    }
                }
                "2" -> {
                    if (pkg.isNullOrEmpty()) {
                        //pkg为空，过滤掉
                        return FILTER_BY_NULL_PKG
                    }

                    // The edlUrl requirement applies only when storeType is
                    // STORE_TYPE_GOOGLE_PLAY; other store types need just pkg.
                    if (AdConstants.STORE_TYPE_GOOGLE_PLAY == storeType && edlUrl.isNullOrEmpty()) {
                        return FILTER_BY_NULL_EDL_URL
                    }
                }
                "1" -> {
                    if (targetUrl.isNullOrEmpty()) {
                        return FILTER_BY_NULL_TARGET_URL
                    }
                }

                "10" -> {
                    if (onelinkUrl.isNullOrEmpty()) {
                        return FILTER_BY_NULL_ONE_LINK
                    }
                }
            }
        }
        return FILTER_NONE
    }

    override var adSource: String = ""
        get() = "adServer"

    override val uiType: Int get() {
        var uiType: Int
        // Branches are tried in order, so typeCode wins over storeType. For example, typeCode "2"
        // with a store type other than Google Play gives 2, typeCode "2" with Google Play gives 1,
        // and typeCode "3" gives 3 for any store type.
        when {
            typeCode == "1" -> {
                uiType = 1
            }

            typeCode == "3" -> {
                uiType = 3
            }

            storeType != AdConstants.STORE_TYPE_GOOGLE_PLAY -> {
                uiType = 2
            }

            else -> {
                uiType = 1
            }
        }
        return uiType
    }

    override val matSpec: Int get() {
        var spec = Spec.SPEC_UNKNOWN.value
        // A null or unrecognised adFormat keeps SPEC_UNKNOWN. A missing first material or missing
        // admData also falls back to it.
        when(adFormat?.value){
            AdFormat.FORMAT_NORMAL.value->{
                spec = mats?.firstOrNull()?.spec ?: spec
            }
            AdFormat.FORMAT_AD_MARKUP.value -> {
                spec = admData?.spec ?:spec
            }
        }
        AdLogUtils.i("AdData", "getMatSpec ==> $spec")
        return spec
    }


    override fun onClickArea(area: String) {
        // Uses the context held by AppManager instead of one from the caller, with null and false
        // for the remaining arguments.
        MixAdClickActionUtil.onMixAdClick(AppManager.getInstance().context, area, this, null, false)
    }

    override fun onExpose() {
        // Same exposure record as reportExpose, but with the context held by AppManager.
        MixReportUtils.recordAdExpEvent(AppManager.getInstance().context, this)
    }

    override fun getTrackEventList(event: Int): List<TrackData> {
        // Unlike getEventUrlList, this returns an empty list rather than null when tracks is null,
        // and it keeps whole TrackData objects.
        val trackArray = tracks ?: return emptyList()
        val list = mutableListOf<TrackData>()
        trackArray.forEach {
            if (it.event == event) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * 获取品牌广告是否生效，如果获取到当前时间小于生效时间，认为还没生效，不显示
     */
    private fun checkBrandAdEffective(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Strictly later: at exactly beginTime the ad is not yet effective.
        return currentTime > beginTime
    }

    /**
     * 获取品牌广告是否过期，如果获取到当前时间大于过期时间，认为过期，不显示
     */
    private fun checkBrandAdExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        // With the default endTime of 0, a brand ad counts as expired until endTime is set.
        return endTime < currentTime
    }

    /**
     * 获取普通广告是否过期，当前时间超过过期时间，认为过期，不显示
     */
    private fun checkMixAdExpired(): Boolean {
        // For example, expireMilliSeconds 1000 and a current time of 1500 give 500, which is
        // expired. With the default 0, every non-brand ad is expired until the field is set.
        val interval = System.currentTimeMillis() - expireMilliSeconds
        return interval > 0
    }

    override fun simpleInfoToString(): String {

        // Enum-backed fields are printed through their fromValue lookups. traceId and tracks are
        // left out here and added by toString.
        return "posId=$posId" + //广告位ID
                ",  placementId=$placementId" +
                ", reqId=$reqId" +
                ", chainId=$chainId" +
                ", mediaReqId=$mediaReqId" +
                ", costTime=$costTime" +
                ", obtainType=${AdObtainType.fromValue(obtainType)}" +
                ", adRequestType=${AdRequestType.fromValue(adRequestType)}" +
                ", isBrandAd ='$isBrandAd'" +
                ", posType=${ChannelPlacement.PosType.fromValue(posType)}" +
                ", posStyle=${ChannelPlacement.PosStyle.fromValue(posStyle)}" +
                ", picUrl=$picUrl" +
                ", typeCode=${TypeCode.fromValue(typeCode)}" +
                ", storeType=$storeType" +
                ", id=$id" +
                ", pkg=$pkg" +
                ", title=$title" +
                ", subTitle=$subTitle" +
                ", orderType=$orderType" +
                ", h5Engine:$h5Engine" +
                " , offlineShow=$offlineShow" +
                ",skipText=$skipText" +
                ", countDown=$countDown" +
                ",btnText=$btnText" +
                ",  videoDuration=$videoDuration" +
                ", channel=$channel" +
                ", complianceInfo=$complianceInfo" +
                ", appInfo=$appInfo" +
                ", bizType=$bizType" +
                ", showFlag=$showFlag" +
                ", adDesc=$adDesc" +
                ", moreBtnText=$moreBtnText" +
                ", adText=$adText" +
                ", ext=$ext" +
                ", adLogo=$adLogo" +
                ",  expireMilliSeconds=$expireMilliSeconds" +
                ", installedText=$installedText" +
                ", bidPlacementId=$bidPlacementId" +
                ", adMarkup=$adMarkup" +
                ", templateId=$templateId" +
                ", transparent=$transparent" +
                ", costTime=$costTime" +
                ", admSource=$admSource" +
                ", ap=$ap" +
                ", adm=$adm" +
                ", beginTime=$beginTime" +
                ", endTime=$endTime" +
                ", h5OpenMethod=$h5OpenMethod" +
                ",  videoUrl=$videoUrl" +
                " , mats=$mats" +
                ", targetUrl=$targetUrl" +
                ", dplUrl=$dplUrl" +
                ", edlUrl=$edlUrl" +
                ", onelinkUrl=$onelinkUrl" +
                ", rewardAction=$rewardAction" +
                ",ecpm = $ecpm"
    }

    override fun toString(): String {
        // Arrays.toString prints each track's content rather than the array identity, and prints
        // "null" when tracks is null.
        return "AdData(${simpleInfoToString()}, traceId=$traceId, tracks=${Arrays.toString(tracks)})"
    }

    /**
     * Equality uses posId alone, replacing the generated data-class equality, so two ads for the
     * same position are equal in sets and map keys even when every other field differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdData) return false

        if (posId != other.posId) return false

        return true
    }

    override fun hashCode(): Int {
        // Kept consistent with equals by hashing posId only; a null posId hashes to 0.
        return posId?.hashCode() ?: 0
    }
}

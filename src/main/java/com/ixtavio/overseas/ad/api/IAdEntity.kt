/*
 * Describes one loaded ad as a mostly mutable record: identity and request ids, creative content
 * such as title, images, video and markup, tracking urls per event, delivery window and expiry,
 * placement style, app data and compliance data. Most properties are settable, but isVideo,
 * adSource, matSpec and uiType are read-only, so each implementation supplies them. Validity,
 * expiry, retry and per-event reporting are queried through methods whose rules are left to the
 * implementation. The companion holds the integer codes for order type, reporting events, logo
 * display, H5 opening and video caching.
 */
package com.ixtavio.overseas.ad.api

import com.heytap.ad.show.gateway.overseas.AdAbility
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.ixtavio.overseas.ad.api.entity.AdmData
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo

/**
 * 广告实体类
 */
interface IAdEntity {
    /**
     * 是否是视频广告
     * @return
     */
    val isVideo: Boolean

    /**
     * 是否是品牌广告
     * @return
     */
    var isBrandAd: Boolean

    /**
     * 是否是从磁盘缓存来的广告
     * @return
     */
    var isDiskCacheAd: Boolean

    /**
     * 销毁该对象
     */
    fun destroy()

    /**
     * 广告id
     * @return
     */
    var id: String?

	/**
     * 广告位id
     * @return
     */
    var placementId: String?

	/**
     * 媒体请求id
     */
    var mediaReqId: String?

    var traceId: String?

    var typeCode: String?

    @Deprecated(" 2.21.0 v3自营策略废弃,通过posType 和 posStyle判断广告样式")
    var styleCode: String?

    /**
     * 广告主名称
     * @return
     */
    var advertiser: String?

    /**
     * 广告logo
     * @return
     */
    var adLogo: MatData?

    /**
     * 按钮文案
     * @return
     */
    var btnText: String?

    /**
     * 返回标题
     * @return
     */
    var title: String?

    /**
     * 返回图片地址
     * @return
     */
    var picUrl: String?

    /**
     * 返回图片id
     * @return
     */
    var picId: Int

    /**
     * 点击之后跳转的或对应的目标地址
     * @return
     */
    var targetUrl: String?

    /**
     * 广告素材列表
     * @return
     */
    var mats: List<MatData>?

    /**
     * 广告点击时上报的url列表
     * @return
     */
    var clickUrls: List<String>?

    /**
     * 曝光开始的上报地址
     * @return
     */
    var exposeBeginUrls: List<String>?

    /**
     * 曝光结束的上报地址
     * @return
     */
    var exposeEndUrls: List<String>?

    /**
     * 指定事件的上报数据
     */
    fun getTrackEventList(event: Int): List<TrackData>

    /**
     * 应用信息
     * @return
     */
    var appInfo: AppInfo?

    /**
     * 商店链接
     */
    var storeUri: String?
	
	/**
     * 透传字段
     */
    var transparent: String?

    /**
     * 投放开始时间
     * @return
     */
    var beginTime: Long
	
	/**
     * 结束投放时间
     * @return
     */
    var endTime: Long
	
	/**
     * 倒计时
     * @return
     */
    var countDown: Int
	
	/**
     * 针对广告素材的引导文本
     * @return
     */
    var moreBtnText: String?

    /**
     * 创意类型
     */
    @Deprecated("废弃creative，建议使用posType和posStyle")
    var creative: Int
	/**
	 * 广告预估eCPM
	 */
	var ecpm: Long
    /**
     * 广告来源
     * @return
     */
    val adSource: String

    var pkg: String?
    /**
     * 请求id
     * @return
     */
    var reqId: String?

    /**
     * SDK透传的自定义字段
     * @return
     */
    var ext: Map<String, String>?

    /**
     * 广告素材
     */
    @Deprecated("已废弃，根据AdFormat读取AdmData中的value值")
    var adm: String?

    /**
     * 广告Markup
     */
    @Deprecated("已废弃，根据AdFormat读取AdmData中的value值")
    var adMarkup: String?

    var edlUrl: String?

    var onelinkUrl: String?

    var dplUrl: String?
    /**
     * 标识单子的类型
     * @return
     */
    var orderType: Int

    /**
     * 视频素材地址
     */
    var videoUrl: String?

    /**
     * 视频播放时长
     */
    var videoDuration: Int

    /**
     * 视频全屏开关
     */
    var videoFullScreenSwitch: Boolean
    /**
     * 支持的H5跳转方式
     */
    var h5OpenMethod: Int

    /**
     * 竞价广告位id
     */
    var bidPlacementId: String?

    var filter: Int

    //是否离线展示
    var offlineShow: Boolean

    /**
     * 模板id
     * @return
     */
    var templateId: String?

    /**
     * 广告有效的国家列表
     * @return
     */
    var countryList: List<String>?

    var storeType: Int

    /**
     * 广告过期的时间
     */
    var expireMilliSeconds: Long

    /**
     * Together with admData this replaces the deprecated adm and adMarkup: the creative value is
     * read from admData according to this format.
     */
    var adFormat: AdFormat?

    var adAbility: MutableList<AdAbility>

    var adDesc: String?

    var admData: AdmData?

    var skipText: String?

    val matSpec: Int
    var globalSpec: Int

    /**
     * posType and posStyle decide the ad style, and they replace the deprecated styleCode and
     * creative.
     */
    var posType: Int
    var posStyle: Int
    var posId: String?

    var mediaTransparency: String?
    val uiType: Int

    var showFlag: Long
	
    var channel: String?

    var costTime: Long

    var h5Engine: Int

    var obtainType: Int

    var rewardAction: MutableList<Int>

    fun isNeedRetry(effectValue: Int): Boolean

    var bizType: Int

    fun isAdEffective(): Boolean
    fun isAdValid(): Boolean
    fun isAdExpired(): Boolean

    var complianceInfo: ComplianceInfo?
	var admSource: Int
	var adText: String?
	var chainId: String?
    fun getEventUrlList(event: Int): List<String>?
	fun metricSwitch(event : Int):Boolean

    /**
     * This is a nullable raw code; AdRequestType.fromValue turns null or an unknown code into
     * UNKNOW.
     */
    var adRequestType: Int?

    var ap: Long

    var appSize: Int

    var subTitle: String?

    companion object {
        // 单子类型
        const val ORDER_TYPE_SALES_ORDER = 1 // 销售订单
        // Codes for orderType, from 1 to 4.
        const val ORDER_TYPE_SUPPLEMENT_ORDER = 2 // 补量订单
        const val ORDER_TYPE_TEST_ORDER = 3 // 测试订单
        const val ORDER_TYPE_OPERATION_ORDER = 4 // 运营订单

        // 广告上报事件类型
        const val TRACK_TYPE_EXPOSE_BEGIN = 1 // 曝光开始上报地址
        // The reporting event codes are not contiguous: expose begin, click and expose end use 1,
        // 2 and 5, and the video events use 101 to 105, so they cannot be treated as one dense
        // range.
        const val TRACK_TYPE_CLICK = 2 // 点击上报地址
        const val TRACK_TYPE_EXPOSE_END = 5 // 曝光结束上报地址
        const val TRACK_TYPE_VIDEO_START = 101 // 视频开始播放
        const val TRACK_TYPE_VIDEO_PROGRESS_25 = 102 // 视频播放完成4分之一
        const val TRACK_TYPE_VIDEO_PROGRESS_50 = 103 // 视频播放完成2分之一
        const val TRACK_TYPE_VIDEO_PROGRESS_75 = 104 // 视频播放完成4分之3
        const val TRACK_TYPE_VIDEO_END = 105 // 视频播放完成

        // 是否显示ad logo
        const val TYPE_SHOW_LOGO = 1
        // Logo display flags: 1 shows the ad logo and 0 hides it.
        const val TYPE_NOT_SHOW_LOGO = 0

        // H5 跳转方式 - 客户端内 webview
        const val H5_OPEN_METHOD_WEBVIEW = 0

        // H5 跳转方式 - 客户端外 浏览器
        const val H5_OPEN_METHOD_BROWSER = 1

        // Flags named for video caching on LTE: 1 means the video can be cached and 0 means it
        // cannot.
        const val VIDEO_LTE_CAN_CACHE = 1
        const val VIDEO_LTE_CANOT_CACHE = 0
    }
}

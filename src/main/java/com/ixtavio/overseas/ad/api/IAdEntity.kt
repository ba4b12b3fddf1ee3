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
    fun isVideo(): Boolean

    /**
     * 是否是品牌广告
     * @return
     */
    fun isBrandAd(): Boolean

    /**
     * 是否是从磁盘缓存来的广告
     * @return
     */
    fun isDiskCacheAd(): Boolean

    fun setBrandAd(brand: Boolean)

    fun setDiskCacheAd(diskCache: Boolean)

    /**
     * 销毁该对象
     */
    fun destroy()

    /**
     * 广告id
     * @return
     */
    fun getId(): String?
    fun setId(id: String?)

	/**
     * 广告位id
     * @return
     */
    fun getPlacementId(): String?
    fun setPlacementId(placementId: String?)

	/**
     * 媒体请求id
     */
    fun getMediaReqId(): String?
    fun setMediaReqId(mediaReqId: String?)

    fun getTraceId(): String
    fun setTraceId(traceId: String)

    fun getTypeCode(): String?
    fun setTypeCode(typeCode: String?)

    @Deprecated(" 2.21.0 v3自营策略废弃,通过posType 和 posStyle判断广告样式")
    var styleCode: String?

    /**
     * 广告主名称
     * @return
     */
    fun getAdvertiser(): String?
    fun setAdvertiser(advertiser: String?)

    /**
     * 广告logo
     * @return
     */
    fun getAdLogo(): MatData?
    fun setAdLogo(adLogo: MatData?)

    /**
     * 按钮文案
     * @return
     */
    fun getBtnText(): String?
    fun setBtnText(btnText: String?)

    /**
     * 返回标题
     * @return
     */
    fun getTitle(): String?
    fun setTitle(title: String?)

    /**
     * 返回图片地址
     * @return
     */
    fun getPicUrl(): String?
    fun setPicUrl(picUrl: String?)

    /**
     * 返回图片id
     * @return
     */
    fun getPicId(): Int
    fun setPicId(picId: Int)

    /**
     * 点击之后跳转的或对应的目标地址
     * @return
     */
    fun getTargetUrl(): String?

    /**
     * 广告素材列表
     * @return
     */
    fun getMats(): List<MatData>?
    fun setMats(mats: List<MatData>?)

    /**
     * 广告点击时上报的url列表
     * @return
     */
    fun getClickUrls(): List<String>?
    fun setClickUrls(clickUrls: List<String>?)

    /**
     * 曝光开始的上报地址
     * @return
     */
    fun getExposeBeginUrls(): List<String>?
    fun setExposeBeginUrls(exposeBeginUrls: List<String>?)

    /**
     * 曝光结束的上报地址
     * @return
     */
    fun getExposeEndUrls(): List<String>?
    fun setExposeEndUrls(exposeEndUrls: List<String>?)

    /**
     * 指定事件的上报数据
     */
    fun getTrackEventList(event: Int): List<TrackData>?

    /**
     * 应用信息
     * @return
     */
    fun getAppInfo(): AppInfo?

    /**
     * 商店链接
     */
    fun getStoreUri(): String?
    fun setStoreUri(storeUri: String?)
	
	/**
     * 透传字段
     */
    fun getTransparent(): String?
    fun setTransparent(transparent: String?)

    /**
     * 投放开始时间
     * @return
     */
    fun getBeginTime(): Long
    fun setBeginTime(beginTime: Long)
	
	/**
     * 结束投放时间
     * @return
     */
    fun getEndTime(): Long
	
	/**
     * 倒计时
     * @return
     */
    fun getCountDown(): Int
    fun setCountDown(countDown: Int)
	
	/**
     * 针对广告素材的引导文本
     * @return
     */
    fun getMoreBtnText(): String?
    fun setMoreBtnText(moreBtnText: String?)

    /**
     * 创意类型
     */
    @Deprecated("废弃creative，建议使用posType和posStyle")
    var creative: Int
	/**
	 * 广告预估eCPM
	 */
	fun getEcpm(): Long
    fun setEcpm(ecpm: Long)
    /**
     * 广告来源
     * @return
     */
    fun getAdSource(): String?

    fun getPkg(): String?
    fun setPkg(pkg: String?)
    /**
     * 请求id
     * @return
     */
    fun getReqId(): String?
    fun setReqId(reqId: String?)

    /**
     * SDK透传的自定义字段
     * @return
     */
    fun getExt(): MutableMap<String,String>?
    fun setExt(ext: MutableMap<String,String>?)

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

    fun getEdlUrl(): String?
    fun setEdlUrl(edlUrl: String?)

    fun getOnelinkUrl(): String?
    fun setOnelinkUrl(onelinkUrl: String?)

    fun getDplUrl(): String?
    fun setDplUrl(dplUrl: String?)
    /**
     * 标识单子的类型
     * @return
     */
    fun getOrderType(): Int
    fun setOrderType(orderType: Int)

    /**
     * 视频素材地址
     */
    fun getVideoUrl(): String?
    fun setVideoUrl(videoUrl: String?)

    /**
     * 视频播放时长
     */
    fun getVideoDuration(): Int
    fun setVideoDuration(videoDuration: Int)

    /**
     * 视频全屏开关
     */
    fun getVideoFullScreenSwitch(): Boolean
    fun setVideoFullScreenSwitch(videoFullScreenSwitch: Boolean)
    /**
     * 支持的H5跳转方式
     */
    fun getH5OpenMethod(): Int
    fun setH5OpenMethod(h5OpenMethod: Int)

    /**
     * 竞价广告位id
     */
    fun getBidPlacementId(): String?
    fun setBidPlacementId(bidPlacementId: String?)

    fun getFilter(): Int
    fun setFilter(filter: Int)

    //是否离线展示
    fun getOfflineShow(): Boolean
    fun setOfflineShow(offlineShow: Boolean)

    /**
     * 模板id
     * @return
     */
    fun getTemplateId(): String?
    fun setTemplateId(templateId: String?)

    /**
     * 广告有效的国家列表
     * @return
     */
    fun getCountryList(): List<String>?
    fun setCountryList(countryList: List<String>?)

    fun getStoreType(): Int
    fun setStoreType(storeType: Int)

    /**
     * 设置广告的有效期
     * @param expireMilliSeconds
     */
    fun setExpireMilliSeconds(expireMilliSeconds: Long)

    /**
     * 广告过期的时间
     * @return
     */
    fun getExpireMilliSeconds(): Long

    fun getAdFormat(): AdFormat?
    fun setAdFormat(adFormat: AdFormat?)

    fun getAdAbility(): List<AdAbility>?
    fun setAdAbility(adAbility: List<AdAbility>?)

    fun getAdDesc(): String?
    fun setAdDesc(adDesc: String?)
    fun setEndTime(endTime: Long)

    fun getAdmData(): AdmData?
    fun setAdmData(admData: AdmData?)

    fun getSkipText(): String?
    fun setSkipText(skipText: String?)

    fun setAppInfo(appInfo: AppInfo?)

    fun getMatSpec(): Int
    fun getGlobalSpec(): Int
    fun setGlobalSpec(globalSpec: Int)

    fun setPosType(posType: Int)
    fun getPosType(): Int
    fun setPosStyle(posStyle: Int)
    fun getPosStyle(): Int
    fun getPosId(): String?
    fun setPosId(posId: String?)

    fun setTargetUrl(targetUrl: String?)
    fun getMediaTransparency(): String?
    fun setMediaTransparency(mediaTransparency: String?)
    fun getUiType(): Int



    fun getShowFlag(): Long
    fun setShowFlag(showFlag: Long)
	
    fun getChannel():String?
    fun setChannel(channel: String?)

    fun getCostTime(): Long
    fun setCostTime(costTime: Long)

    fun getH5Engine(): Int
    fun setH5Engine(h5Engine: Int)

    fun getObtainType(): Int

    fun setObtainType(obtainType: Int)

    fun getRewardAction(): List<Int>?
    fun setRewardAction(rewardAction: List<Int>?)

    fun isNeedRetry(effectValue: Int): Boolean

    fun getBizType(): Int

    fun setBizType(bizType: Int)

    fun isAdEffective(): Boolean
    fun isAdValid(): Boolean
    fun isAdExpired(): Boolean

    fun getComplianceInfo(): ComplianceInfo?
    fun setComplianceInfo(complianceInfo: ComplianceInfo?)
	var admSource: Int
	var adText: String?
	var chainId: String?
    fun getEventUrlList(event: Int):MutableList<String>?
	fun metricSwitch(event : Int):Boolean

    fun getAdRequestType(): Int?
    fun setAdRequestType(adRequestType: Int?)

    fun getAp(): Long
    fun setAp(ap: Long)

    fun getAppSize(): Int
    fun setAppSize(appSize: Int)

    fun getSubTitle(): String?
    fun setSubTitle(subTitle: String?)


    companion object {
        // 单子类型
        const val ORDER_TYPE_SALES_ORDER = 1 // 销售订单
        const val ORDER_TYPE_SUPPLEMENT_ORDER = 2 // 补量订单
        const val ORDER_TYPE_TEST_ORDER = 3 // 测试订单
        const val ORDER_TYPE_OPERATION_ORDER = 4 // 运营订单

        // 广告上报事件类型
        const val TRACK_TYPE_EXPOSE_BEGIN = 1 // 曝光开始上报地址
        const val TRACK_TYPE_CLICK = 2 // 点击上报地址
        const val TRACK_TYPE_EXPOSE_END = 5 // 曝光结束上报地址
        const val TRACK_TYPE_VIDEO_START = 101 // 视频开始播放
        const val TRACK_TYPE_VIDEO_PROGRESS_25 = 102 // 视频播放完成4分之一
        const val TRACK_TYPE_VIDEO_PROGRESS_50 = 103 // 视频播放完成2分之一
        const val TRACK_TYPE_VIDEO_PROGRESS_75 = 104 // 视频播放完成4分之3
        const val TRACK_TYPE_VIDEO_END = 105 // 视频播放完成

        // 是否显示ad logo
        const val TYPE_SHOW_LOGO = 1
        const val TYPE_NOT_SHOW_LOGO = 0

        // H5 跳转方式 - 客户端内 webview
        const val H5_OPEN_METHOD_WEBVIEW = 0

        // H5 跳转方式 - 客户端外 浏览器
        const val H5_OPEN_METHOD_BROWSER = 1

        const val VIDEO_LTE_CAN_CACHE = 1
        const val VIDEO_LTE_CANOT_CACHE = 0
    }
}

package com.ixtavio.overseas.ad.strategy.api

import android.content.Context
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * ClassName: IAdStrategyLoader
 */
interface IAdStrategyLoader {
    /**
     * 初始化
     */
    fun init(context: Context?)

    /**
     * 获取 策略拉取时间的更新
     */
    fun getStrategyUpdateTime():Pair<Long,Long>

    /**
     * 获取 服务器策略拉取失败原因
     */
    fun getStrategyLoadErrorInfo():Triple<Int?,String?,Long?>?

    /**
     * 获取需要预加载的广告位id列表
     */
    fun getNeedPreloadAdList() : List<PosIdInfoData>?

    /**
     * 获取需要预加载的广告位id列表
     */
    fun getNeedPreloadAdListNew() : List<PosIdInfoData>?


    /**
     * 获取 posId 的配置信息
     */
    @Deprecated("给老链路逻辑用的")
    fun getPosIdInfoData(posId: String?) : PosIdInfoData?

    /**
     * 获取 posId 的配置信息
     */
    fun getPosIdInfoDataNew(posId: String?) : PosIdInfoData?

    /**
     * 获取一批posId的配置信息
     */
    fun getPosIdInfoDataList(context: Context?, posIds: List<String?>?): List<PosIdInfoData>?

    /**
     * 获取 posId 对应的 placementId
     */
    fun getPlacementId(posId: String?): String?

    /**
     * 获取 自动展示广告的广告位id map
     */
    fun getAutoDisplayAdMap() : Map<String, PosIdInfoData>?

    /**
     * 是否在APK白名单中
     */
    fun isApkInWhiteList(channel : String?, pkgName : String?): Boolean

    /**
     * 获取 通用策略信息 当本地没有posId对应的策略信息的时候 使用
     */
    @Deprecated("给老链路逻辑用的")
    fun getCommonStrategyInfo() : CommonStrategyInfo?


    /**
     * 获取 通用策略信息 当本地没有posId对应的策略信息的时候 使用
     */
    fun getCommonStrategyInfoNew() : CommonStrategyInfo

    /**
     * 获取 AdServer 地址
     */
    fun getAdServerUrl(context: Context?): String?

    /**
     * 获取 AdServer 超时
     */
    fun getAdServerTimeOut(context: Context?): Long

    /**
     * 获取 mix策略中用户保护期信息
     */
    fun getUserProtectionPeriod(posId: String?) : Long?

    /**
     * loadAd 是否忽略网络状态
     */
    fun loadAdIgnoreNetState(): Boolean

    /**
     * 清空策略
     */
    fun clearStrategy()

}

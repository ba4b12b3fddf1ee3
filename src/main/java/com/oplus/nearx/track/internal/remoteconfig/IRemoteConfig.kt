/*
 * Declares the remote configuration contract: initialisation and release, update checks, upload
 * hosts, upload and balance intervals, event rule and blacklist maps, and per-product version
 * numbers. CloudCtrlUpdateInterceptor reads members named productVersion and calls notifyUpdate on
 * each registered app's remote config manager, so both sides of the version header exchange meet
 * here.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.model.BitMapConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper
import kotlin.Pair

interface IRemoteConfig {

    /**
     * The default argument is evaluated on each call made without isTest. It is true when either
     * the stored enableScanTestDeviceMode flag or GlobalConfigHelper.enableLocalTestDeviceMode is
     * set at that moment.
     */
    fun init(isTest: Boolean = SharePreferenceHelper.trackSp.getBoolean("enableScanTestDeviceMode", false) || GlobalConfigHelper.enableLocalTestDeviceMode)

    fun release()

    /**
     * 检查更新云控策略
     */
    fun checkUpdate()

    fun getBitMapConfig(eventGroup: String, eventId: String): BitMapConfig

    fun getBitMapConfigFormSp(eventGroup: String, eventId: String): BitMapConfig

    /**
     * 上报地址
     */
    val bziUploadHost: String
    val techUploadHost: String

    /**
     * 当前 appProductVersion
     */
    val appProductVersion: Pair<String,Int>

    /**
     * 各 productId 对应的版本号
     */
    val productVersion: List<Pair<String,Int>>

    val isEnableHLog: Boolean

    /**
     * 获取事件规则配置
     */
    val eventRuleConfig: Map<String, EventRuleEntity>

    /**
     * 获取事件黑名单配置
     */
    val blackEventRuleConfig: Map<String, EventBlackEntity>

    /**
     * 返回上传时间间隔
     */
    val uploadIntervalCount: Int
    /**
     * AppConfigEntity fields with these names are clamped into Constants.UploadStrategy ranges
     * when GlobalCloudConfig.appConfig is assigned.
     */
    val uploadIntervalTime: Long
    val hashUploadIntervalCount: Int
    val hashUploadIntervalTime: Long
    val disableNetConnectedFlush: Boolean
    val balanceSwitch: Boolean
    val balanceHeadSwitch: Long
    val balanceIntervalTime: Long
    val balanceFlushIntervalTime: Long
    /**
     * 返回是否允许上报
     */
    fun enableUploadTrack(): Boolean

    /**
     * 返回是否允许刷新本地缓存
     */
    fun getEnableFlush(): Boolean

    /**
     * 更新版本号
     */
    fun notifyUpdate(productId: String,  version: Int)

    fun setRemoteEventRuleCallback(callback: RemoteEventRuleCallback)

    fun getDccConfigInitState() : Boolean

    fun getAppEventRuleConfigInitState() : Boolean

    fun reInitGlobalDomainControl()
}

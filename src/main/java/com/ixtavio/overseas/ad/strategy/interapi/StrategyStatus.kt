/*
 * Persists the ad strategy's update schedule, last region, environment type and a version marker
 * in two MMKV stores, and decides from them whether a fresh strategy must be fetched. Getters
 * re-read the store on each call and refresh a volatile in-memory copy, while setters write both.
 * needUpdateStrategy ties the pieces together: it requires a strategy URL, then forces an update
 * when the stored version marker does not match, and otherwise compares the clock with the next
 * update time and the current region with the last one. markStrategyVersion is what stops the
 * version check from forcing updates.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.ad.overseas.base.utils.TimeUtil
import com.ixtavio.overseas.ad.strategy.StrategyHostManager
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog

/*****
 * 管理策略的状态，策略的版本，当前环境，分区信息以及何时更新等信息
 *****/
object StrategyStatus {

    /**
     * These four keys live in statusMmkv; LAST_REGION alone is kept in strategyMmkv.
     */
    private const val STRATEGY_NEXT_UPDATE_TIME = "strategyNextUpdateTime"
    private const val STRATEGY_LAST_UPDATE_TIME = "strategyLastUpdateTime"
    private const val KEY_NEED_UPDATE_STRATEGY_VERSION = "key_need_update_strategy_version"
    private const val TEST_ENV_TYPE = "testEnvType"
    private const val LAST_REGION = "lastRegion"

    //上次分区
    fun getLastRegion(): String {
        // A missing key and an absent store both give an empty string, which differs from any
        // non-empty current region, so a first run counts as a region change in
        // needUpdateStrategy.
        val lastRegion = strategyMmkv?.getString(LAST_REGION, "") ?: ""
        StrategyLog.debug("InnerStgUtils", "getLastRegion=$lastRegion")
        return lastRegion
    }

    //策略下次更新时间
    fun getNextUpdateTime(): Long {
        // Defaults to 0 when unset, so the time check in needUpdateStrategy passes for any current
        // time.
        nextUpdateTime = statusMmkv?.getLong(STRATEGY_NEXT_UPDATE_TIME, 0) ?: 0
        StrategyLog.debug("InnerStgUtils", "getStrategyNextUpdateTime=$nextUpdateTime ${TimeUtil.longToFormatTime(nextUpdateTime)}")
        return nextUpdateTime
    }

    /**
     * The region is read once, when the object is first used, so this store stays bound to that
     * region for the process lifetime. The last region goes in strategyMmkv, whose name does not
     * depend on region, so it can be compared across regions.
     */
    private val statusMmkv = MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "-strategy-status")
    private val strategyMmkv = MMKVUtils.createMMKV("oversea-strategy-mmkv")

    //策略下次更新时间
    @Volatile
    private var nextUpdateTime: Long = 0

    /**
     * Like nextUpdateTime, this is written by its setter and overwritten on every getter read, so
     * the store remains the source of truth.
     */
    @Volatile
    private var lastUpdateTime: Long = 0

    /**
     * Starts at -1, but getEnvType returns 0 when the key is unset, so -1 only appears in
     * getEnvType's log before the first read or write.
     */
    @Volatile
    private var envType = -1

    /*******
     * 策略地址信息
     *******/
    @JvmStatic
    fun getStrategyInfo(context: Context): String {
        // Delegates to StrategyHostManager; nothing is stored here.
        return StrategyHostManager.getFetchStrategyUrl(context)
    }

    //策略下次更新时间
    @JvmStatic
    fun setNextUpdateTime(nextTime: Long) {
        StrategyLog.debug("InnerStgUtils", "putStrategyNextUpdateTime nextTime=$nextTime ${TimeUtil.longToFormatTime(nextTime)}")
        // The memory copy is updated before the store write. Storing 0 makes the time check in
        // needUpdateStrategy pass immediately.
        nextUpdateTime = nextTime
        statusMmkv?.putLong(STRATEGY_NEXT_UPDATE_TIME, nextTime)
    }

    /**
     * 设置分区
     */
    @JvmStatic
    fun setLastRegion(lastRegion: String) {
        // There is no in-memory copy; getLastRegion always reads the store directly.
        strategyMmkv?.putString(LAST_REGION, lastRegion)
    }

    fun markStrategyVersion() {
        // Stores the literal that isStrategyVersionOutdated compares against. Until this runs,
        // needUpdateStrategy keeps returning true and resetting both times.
        statusMmkv?.putString(KEY_NEED_UPDATE_STRATEGY_VERSION, "3.4.1")
    }

    /**
     * 是否策略信息已经超出sdk过期
     */
    @JvmStatic
    fun isStrategyVersionOutdated(): Boolean {
        // A missing key (empty default) and a null store both compare unequal, so a fresh install
        // counts as outdated.
        return !"3.4.1".equals(statusMmkv?.getString(KEY_NEED_UPDATE_STRATEGY_VERSION, ""))
    }

    //策略上次更新时间
    @JvmStatic
    fun setLastUpdateTime(lastTime: Long) {
        StrategyLog.debug("InnerStgUtils", "putStrategyLastUpdateTime nextTime=" + lastTime + "  " + TimeUtil.longToFormatTime(lastTime))
        lastUpdateTime = lastTime
        statusMmkv?.putLong(STRATEGY_LAST_UPDATE_TIME, lastTime)
    }

    /**
     * 获取策略的上次更新时间戳
     */
    @JvmStatic
    fun getLastUpdateTime(): Long {
        // Read back from statusMmkv; the result is 0 when the key is unset or the store is null.
        lastUpdateTime = statusMmkv?.getLong(STRATEGY_LAST_UPDATE_TIME, 0) ?: 0
        StrategyLog.debug("InnerStgUtils", "getStrategyLastUpdateTime=$lastUpdateTime ${TimeUtil.longToFormatTime(lastUpdateTime)}")
        return lastUpdateTime
    }

    /**
     *  判断是否需要更新策略
     */
    @JvmStatic
    fun needUpdateStrategy(context: Context?): Boolean {
        // Checked first: without a strategy URL no update is requested, even when the version
        // marker is outdated.
        if (!StrategyUtils.hasAdStrategyUrl()) {//如果没有策略域名
            StrategyLog.debug("InnerStgUtils", "needUpdateStrategy: false-> " + StrategyUtils.getNoAdStrategyMsg() + " ")
            return false
        }
        //如果sdk版本判断需要更新策略
        if (isStrategyVersionOutdated()) {
            // Once both times are zeroed, the time check also passes on later calls until
            // setNextUpdateTime stores a later value.
            setNextUpdateTime(0)
            setLastUpdateTime(0)
            StrategyLog.debug("InnerStgUtils", "needUpdateStrategy: true-> needUpdateStrategyAtSdkVersion")
            return true
        }
        var result = false
        try {
            // Example: with the next update stored at 1000 ms, a clock of 999 and regions "SG"
            // versus last "sg", the result is false, since equals ignores case. A clock of 1000,
            // or a last region of "IN", gives true. Any exception leaves the result false.
            result = (System.currentTimeMillis() >= getNextUpdateTime()
                    || !RegionTool.getRegion(context).equals(getLastRegion(), true))
        } catch (e: Exception) {
            StrategyLog.warn("InnerStgUtils", "", e)
        }
        StrategyLog.debug("InnerStgUtils", "needUpdateStrategy=$result")
        return result
    }

    /**
     * 设置环境
     */
    @JvmStatic
    fun setEnvType(currentEnvType: Int) {
        // Memory is set first and then persisted; getEnvType returns the persisted value.
        envType = currentEnvType
        StrategyLog.debug("InnerStgUtils", "envType =$currentEnvType")
        statusMmkv?.putInt(TEST_ENV_TYPE, currentEnvType)
    }

    @JvmStatic
    fun getEnvType(): Int {
        // Logs the cached field before refreshing it, so the message shows the previous value.
        StrategyLog.debug("InnerStgUtils", "sEnvType =$envType")
        // An unset key yields 0, not the field's initial -1.
        var env = statusMmkv?.getInt(TEST_ENV_TYPE, 0) ?: 0
        envType = env
        return env
    }
}

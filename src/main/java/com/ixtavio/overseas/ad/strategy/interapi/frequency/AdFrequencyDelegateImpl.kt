/*
 * Caps how often each ad position may be requested, by counting exposures within the current hour,
 * day or month. Counts live in a ConcurrentHashMap memory cache that mirrors an MMKV store keyed
 * by position id, with entries saved as Gson JSON; reads fall back from memory to MMKV.
 * updateAdFrequencyFromStg aligns cached limits with the strategy config. canRequestAd compares
 * the stored count with the configured limit, and recordAdExpTime counts an exposure. An exposure
 * is counted only if canRequestAd or a strategy update has already created the entry.
 */
package com.ixtavio.overseas.ad.strategy.interapi.frequency

import android.content.Context
import android.util.ArrayMap
import com.google.gson.Gson
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.delegate.IAdFrequencyDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.StrategyConstants
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.frequency.cache.AdExposeTime
import com.ixtavio.overseas.ad.strategy.interapi.frequency.cache.AdFrequencyCache
import com.tencent.mmkv.MMKV
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

object AdFrequencyDelegateImpl : IAdFrequencyDelegate {
    private const val TAG = "AdFrequencyDelegateImpl"
    private val mGson = Gson()
    /**
     * The store name is prefixed with the region, so each region keeps separate counts. When this
     * is null, every write goes only to memory.
     */
    private val mFrequencyMMKV = MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "ad_frequency_mmkv_id")

    /**
     * Mirror of the MMKV entries, keyed by position id. Write paths update this map and then
     * persist, so both agree after each call.
     */
    private var mAdFrequencyMemoryCache: MutableMap<String, AdFrequencyCache> = ConcurrentHashMap()


    /**
     * 获取AdFrequencyCache对象
     * 1.内存没有的话就取MMKV
     */
    @Synchronized
    private fun getADFrequency(posID: String): AdFrequencyCache? {
        var adFrequencyCache: AdFrequencyCache? = mAdFrequencyMemoryCache[posID]
        if (adFrequencyCache == null) {
            // A missing key yields an empty string, and Gson turns empty input into null, so a
            // cleared entry reads back as absent.
            val json = mFrequencyMMKV?.getString(posID, "")
            AdLogUtils.d(TAG, "getFromMMKV:  posId = $posID  json = $json")
            adFrequencyCache = mGson.fromJson(json, AdFrequencyCache::class.java)
            if (adFrequencyCache != null) {
                //从MMKV取出后，更新到内存缓存
                mAdFrequencyMemoryCache[posID] = adFrequencyCache
            }
        }
        return adFrequencyCache
    }

    /**
     * 比较广告时间段
     */
    private fun sameTimePeriod(type: Int, adFrequencyCache: AdFrequencyCache, expose: Boolean): Boolean {
        // Calendar.MONTH is zero-based, so the month is shifted to match the stored value; for
        // example, March reads as 2 and is compared as 3.
        val year = Calendar.getInstance().get(Calendar.YEAR)//获取年份
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1//获取月份
        val day = Calendar.getInstance().get(Calendar.DATE)//获取日期
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) //小时
        AdLogUtils.d(TAG, "current time ==> year:$year, month:$month, day:$day, hour:$hour")
        var result = false
        // A type other than the three constants leaves result false, so the stored period never
        // counts as current. Example: stored hour 9 and current hour 10 on the same day gives
        // false for the hourly type but true for the daily type.
        when (type) {
            StrategyConstants.FREQUENCY_HOUR -> {//每小时展露
                result = adFrequencyCache.adExposeTime.year == year
                        && adFrequencyCache.adExposeTime.month == month
                        && adFrequencyCache.adExposeTime.day == day
                        && adFrequencyCache.adExposeTime.hour == hour
            }

            StrategyConstants.FREQUENCY_DAY -> {//每天展露
                result = adFrequencyCache.adExposeTime.year == year
                        && adFrequencyCache.adExposeTime.month == month
                        && adFrequencyCache.adExposeTime.day == day
            }

            StrategyConstants.FREQUENCY_MONTH -> {//每月展露
                result = adFrequencyCache.adExposeTime.year == year
                        && adFrequencyCache.adExposeTime.month == month
            }
        }
        // With expose set, a match adds one to the count. Otherwise the stored time moves to now
        // and the count restarts at 1. canRequestAd passes false, so its check changes nothing.
        if (expose) {//要更新缓存
            if (result) {//若匹配
                adFrequencyCache.adExposeCount += 1
            } else {
                adFrequencyCache.adExposeTime = AdExposeTime(year, month, day, hour)
                adFrequencyCache.adExposeCount = 1
            }
        }
        return result
    }

    //更新频控时间和展露次数
    @Synchronized
    private fun updateCache(posID: String, adFrequency: AdFrequencyCache) {
        // Memory is written before serialization, so an exception here leaves memory updated and
        // MMKV stale, and it is only logged.
        try {
            /** 更新内存**/
            mAdFrequencyMemoryCache[posID] = adFrequency
            /** 更新MMKV**/
            val json = mGson.toJson(adFrequency)
            AdLogUtils.delayAsyncLog {
                AdLogUtils.d(TAG, "updateCach json = $json")
            }
            mFrequencyMMKV?.putString(posID, json)
        } catch (e: Exception) {
            AdLogUtils.delayAsyncLog {
                AdLogUtils.e(TAG, "updateCache error: ${e.message}", e)
            }
        }
    }

    /**
     * 判断是否可以请求广告
     */
    override fun canRequestAd(context: Context?, posIdInfoData: PosIdInfoData?): Boolean {
        try {
            // With no config the request is refused, whereas a config that sets no limit allows
            // it.
            if (posIdInfoData == null) {//配置为空
                AdLogUtils.d(TAG, "posIdInfoData == null, can not request ad!")
                return false
            }

            val frequencyCount = posIdInfoData.adFrequency//曝光次数
            val frequencyType = posIdInfoData.frequencyType//类型,每小时、每天、每月

            AdLogUtils.d(
                TAG, "canRequestAd posId:${posIdInfoData.adPosId}, frequencyCount:$frequencyCount"
                        + ", frequencyType:$frequencyType"
            )

            /**
             * 不限制频率的条件：配置缺失，配置异常（展露次数为0，或者次数类型为0）
             */
            if (frequencyCount == 0 || frequencyType == 0) {
                // A zero count or zero type means no limit, so the cache is not consulted.
                return true
            }

            val posId: String = posIdInfoData.adPosId
            val adFrequencyCache = getADFrequency(posId)
            if (adFrequencyCache != null) {
                AdLogUtils.delayAsyncLog {
                    AdLogUtils.d(TAG, "canRequestAd adFrequencyCache = $adFrequencyCache")
                }
                // A cached type that differs from the config, or a stored time outside the current
                // window, lets the request through without resetting the count. The reset only
                // happens when the exposure is recorded.
                return if (adFrequencyCache.frequencyType != frequencyType
                    || !sameTimePeriod(frequencyType, adFrequencyCache, false)) {
                    /**
                     * 可以请求的条件：
                     * 1.当后台配置的曝光类型与缓存的曝光类型不同，可以请求
                     * 2.当后台配置的曝光类型与缓存的曝光类型相同。但不在同一时间段
                     */
                    true
                } else {
                    // Example: with a limit of 3, a stored count of 2 allows the request and 3
                    // refuses it.
                    adFrequencyCache.adExposeCount < frequencyCount
                }
            } else {
                //内存缓存中没有这条广告，给缓存设置一个默认值
                AdLogUtils.d(TAG, "canRequestAd adFrequencyCache == null, set default adFrequency to memory cache!")
                // First sight of this position: an entry is created from the configured limits and
                // persisted so that later exposures can be counted. Execution then falls through
                // and allows the request.
                val adFrequencyCache = AdFrequencyCache(frequencyCount, frequencyType)
                mAdFrequencyMemoryCache[posIdInfoData.adPosId ?: ""] = adFrequencyCache
                updateCache(posId, adFrequencyCache)
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "canRequestAd error! e:", e)
        }
        // Also reached after a caught exception, so errors never block a request.
        return true
    }

    /**
     * 记录广告最后展现的时间，用于判断是否可展现。
     */
    @Synchronized
    override fun recordAdExpTime(context: Context?, posId: String?) {
        try {
            // A null or empty id is skipped with a warning, and nothing is recorded.
            if (posId.isNullOrEmpty()) {
                AdLogUtils.w(TAG, "posId == null, unable to record impression frequency!")
                return
            }
            // Without an existing entry the exposure is dropped, so recording before any
            // canRequestAd call or strategy update loses the count.
            val adFrequencyCache = getADFrequency(posId)
            if (adFrequencyCache != null) {
                AdLogUtils.delayAsyncLog {
                    AdLogUtils.d(TAG, "recordAdExpTime before ==> posId = $posId, adFrequencyCache = $adFrequencyCache")
                }
                //自动更新时间和展露次数到内存
                sameTimePeriod(adFrequencyCache.frequencyType, adFrequencyCache, true)
                //更新到MMKV
                updateCache(posId, adFrequencyCache)
            } else {
                AdLogUtils.d(TAG, "recordAdExpTime posId = $posId, adFrequencyCache == null!")
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "recordAdExpTime posId = $posId, error:$e")
        }
    }

    /**
     * 从策略配置，跟内存缓存对比，若一致，则不更新，反之则更新，若为空则清除所有缓存信息
     * 1.清除在sdk缓存中有广告配置 曝光次数或着曝光类型不符合（异常）
     * 2.对于展示次数或者类型已经修改的, 更新数据
     */
    @Synchronized
    override fun updateAdFrequencyFromStg(posIdInfoDataMap: ArrayMap<String?, PosIdInfoData>?) {
        try {
            if (posIdInfoDataMap != null) {
                val needClearPosIDList = ArrayList<String>()
                val needUpdatePosIDList = ArrayList<String>()
                // Only positions in the map are visited. Entries for positions absent from the map
                // keep their cached data.
                posIdInfoDataMap.forEach { (posId, posIdInfoData) ->
                    val adFrequencyCount = posIdInfoData.adFrequency
                    val adFrequencyType = posIdInfoData.frequencyType
                    AdLogUtils.d(TAG, "frequency from strategy! posId = $posId frequencyCount = $adFrequencyCount frequencyType = $adFrequencyType")
                    /**
                     * 清除的条件：
                     * 1.频率不限制:配置缺失，配置异常(展露次数为0，或者次数类型为0)
                     *
                     */
                    if (adFrequencyCount == 0 || adFrequencyType == 0) {
                        // A position without a limit is queued for removal, so stale counts cannot
                        // apply if a limit returns later.
                        needClearPosIDList.add(posId!!)
                        return@forEach
                    }
                    //通过缓存里的posId来匹配
                    val adFrequencyCache = getADFrequency(posId ?: "") ?: AdFrequencyCache()
                    AdLogUtils.delayAsyncLog {
                        AdLogUtils.d(TAG, "frequency from cache ==> posId = $posId, adFrequencyCache = $adFrequencyCache")
                    }
                    //对比频率次数和频率类型
                    if (adFrequencyCount != adFrequencyCache.frequencyCount || adFrequencyType != adFrequencyCache.frequencyType) {
                        adFrequencyCache.frequencyCount = adFrequencyCount
                        adFrequencyCache.frequencyType = adFrequencyType
                        adFrequencyCache.adExposeTime = AdExposeTime()
                        adFrequencyCache.adExposeCount = 0
                        mAdFrequencyMemoryCache[posId!!] = adFrequencyCache
                        needUpdatePosIDList.add(posId)
                    }
                }
                // Persistence runs on an IO thread after this method returns. Memory already holds
                // the updated entries, but removals from memory happen only when the task runs.
                ThreadPoolTool.executeIOTask {
                    needClearPosIDList.forEach {
                        //清除数据
                        mAdFrequencyMemoryCache.remove(it)
                        // Removal writes an empty string instead of deleting the key, and
                        // getADFrequency reads that back as absent.
                        mFrequencyMMKV?.putString(it, "")
                    }
                    needUpdatePosIDList.forEach {
                        try {  //更新数据
                            // The entry is read from memory when the task runs, so it saves
                            // whatever state exists then, including any exposures counted in the
                            // meantime.
                            val adFrequencyCache = mAdFrequencyMemoryCache[it]
                            val json = mGson.toJson(adFrequencyCache)
                            AdLogUtils.delayAsyncLog {
                                AdLogUtils.d(TAG, "put mmkv: posId = $it adFrequencyCache json = $json ")
                            }
                            mFrequencyMMKV?.putString(it,json)
                        } catch (e : Exception) {
                            AdLogUtils.delayAsyncLog {
                                AdLogUtils.e(TAG, "update failed msg = ${e.message} \n posID = $it", e)
                            }
                        }
                    }
                }
            } else {//从缓存里清除所有数据
                // A null map wipes every position from both memory and MMKV.
                mAdFrequencyMemoryCache.clear()
                mFrequencyMMKV?.clear()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "updateAdFrequencyFromStg ===> error:$e")
        }
    }
}

/*
 * Reads cloud-delivered switches and values from JsonMMKVCache under fixed keys. These cover
 * European ad tracking, rank info collection, foldable device checks, the AdMob splash background,
 * exception handling, the ad chain, and pool and retry timings. Switches that pass isDefaultOpen =
 * true count as open when the cache gives no answer. The TC string regions and exception list are
 * parsed from comma-separated strings.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.JsonMMKVCache

object CloudJsonConfigUtil {
    @JvmStatic
    fun openEuropeanAdTracking(): Boolean {
        return JsonMMKVCache.isConfigOpen(KEY_EUROPEAN_AD_TRACKING, isDefaultOpen = true)
    }

    @JvmStatic
    fun collectRankInfoSwitch(): Boolean {
        return JsonMMKVCache.isConfigOpen(KEY_COLLECT_RANK_INFO, isDefaultOpen = true)
    }

    @JvmStatic
    fun openFoldableDeviceVerify(): Boolean {
        return JsonMMKVCache.isConfigOpen(KEY_FOLDABLE_DEVICE_VERIFY, isDefaultOpen = true)
    }

    @JvmStatic
    fun enableTCStringRegionParsing(region:  String): Boolean {
       return try {
            var TCStringRegionConfig = JsonMMKVCache.getConfigString(KEY_TCString_REGION, "")
           AdLogUtils.d(TAG,"enableTCStringRegionParsing :"+TCStringRegionConfig + "  region:"+region)
            if (TCStringRegionConfig.isEmpty()) {
                return AdRegionUtil.isTCStringRegion(region)
            } else {
               return TCStringRegionConfig.split(',').any {
                    it.trim().equals(region.trim(), ignoreCase = true)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "enableTCStringRegionParsing :$e  " )
            false
        }
    }

    fun openAdMobSplashBgOptimize(): Boolean {
        return JsonMMKVCache.isConfigOpen(KEY_ADMOB_SPLASH_BG_OPTIMIZE, isDefaultOpen = true)
    }

    @JvmStatic
    fun openExceptionHandler(): Boolean {
        return JsonMMKVCache.isConfigOpen(KEY_HANDLE_EXCEPTION_OPEN, isDefaultOpen = true)
    }

    @JvmStatic
    fun useNewAdChain(): Boolean {
        return JsonMMKVCache.isConfigOpen(KEY_USE_NEW_AD_CHAIN, isDefaultOpen = true)
    }

    @JvmStatic
    fun exceptionDefineFromCloudConfig(): List<String> {
        return try {
            val config = JsonMMKVCache.getConfigString(KEY_EXCEPTION_DEFINE_LIST_FROM_CLOUD_CONFIG, "")
            if (config.isEmpty().not()) {
                config.split(",").let {
                    return it
                }
            }
            emptyList()
        } catch (e: Exception) {
            AdLogUtils.w(TAG, e)
            emptyList<String>()
        }
    }


    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:CloudJsonConfigUtil"

    private const val KEY_EUROPEAN_AD_TRACKING = "openEuropeanAdTracking"

    private const val KEY_COLLECT_RANK_INFO = "collectRankInfoSwitch"

    private const val KEY_HANDLE_EXCEPTION_OPEN = "openExceptionHandler"

    private const val KEY_USE_NEW_AD_CHAIN = "useNewAdChain"

    private const val KEY_EXCEPTION_DEFINE_LIST_FROM_CLOUD_CONFIG = "exceptionListNeedHandler"

    private const val KEY_FOLDABLE_DEVICE_VERIFY = "openFoldableDeviceVerify"

    private const val KEY_TCString_REGION = "TCStringRegion"

    private const val KEY_ADMOB_SPLASH_BG_OPTIMIZE = "admobSplashBgOptimize"

    private const val KEY_AD_POOL_RESERVE_TIME = "getAdPoolReserveTime"

    /**
     *  发送二级域名和上报失败后，再次检测上报的时间间隔
     */
    private const val KEY_RETRY_TRACK_TIME_INTERVAL = "retryTrackTimeInterval"


    /**
     * defaultInt is handed to the cache as the fallback for this key.
     */
    fun getAdPoolReserveTime(defaultInt: Int): Int {
        return JsonMMKVCache.getConfigInt(KEY_AD_POOL_RESERVE_TIME, defaultInt)
    }

    fun getRetryTrackTimeInterval(defaultInt: Int): Int {
        return JsonMMKVCache.getConfigInt(KEY_RETRY_TRACK_TIME_INTERVAL, defaultInt)
    }

    /**
     * This switch uses its own cache accessor rather than a key and default defined here.
     */
    fun isOccidentIvtOpen(): Boolean {
        return JsonMMKVCache.isOccidentIVTSwitch()
    }
}

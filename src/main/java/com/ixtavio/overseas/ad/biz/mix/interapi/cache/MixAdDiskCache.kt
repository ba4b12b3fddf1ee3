/*
 * Caches mix ad data per placement, with in-memory maps in front of MMKV stores on disk. Reads
 * look in memory first, then fetch JSON from the placement's MMKV, decode it with Gson and put the
 * result back in memory. Writes update memory first, then encode the value and store it on disk.
 * Each placement gets its own data store, named from the current region and the placement ID.
 * Failures go to a separate error store keyed by the ID with the preload prefix removed, so
 * preload and plain IDs share one error record. MixAdData and AdPosDataInfo are both stored under
 * the placement ID key itself, and a flag in the icon store records which one was saved last.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.cache

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosDataInfo
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

internal object MixAdDiskCache {
    private const val TAG = "MixAdDiskCacheMMKV"
    /**
     * Opened data stores keyed by their full region-prefixed name, so each store is created once
     * and then reused.
     */
    private val adDataMMKVs = ConcurrentHashMap<String, MMKV>()
    /**
     * Same reuse map for the error stores, which sit under their own name prefix and never mix
     * with the data stores.
     */
    private val errorInfoMMKVs = ConcurrentHashMap<String, MMKV>()

    /**
     * Built once when the object loads, using the region at that moment; it may be null, so every
     * use goes through a safe call.
     */
    private val multiIconMMKV =
        MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "-Oplus-OverSeaSDK-MixAdData-IconAds")
    private val adPosDataInfoCache = ConcurrentHashMap<String, AdPosDataInfo>()
    /**
     * Per placement, a map from ad ID to AdData; the inner maps are concurrent as well, because
     * putAdDataIntoCacheMap and getAdData may run from several threads.
     */
    private val adDataCache = ConcurrentHashMap<String, MutableMap<String, AdData>>()
    private val mixAdDataCache = ConcurrentHashMap<String, MixAdData>()
    private val gson = Gson()

    /**
     * @param placementID 可能带前缀
     */
    private fun putAdDataIntoCacheMap(placementID: String, adData: AdData) {
        val adDataMap = adDataCache[placementID]
        if (adDataMap != null) {
            // A null ad ID is stored under the empty-string key.
            adDataMap[adData.id ?: ""] = adData
            AdLogUtils.d(TAG, "putAdDataIntoCacheMap: $placementID----${adData.id}")
        } else {
            adDataCache[placementID] = ConcurrentHashMap<String, AdData>().apply {
                this[adData.id ?: ""] = adData
            }
            AdLogUtils.d(TAG, "putAdDataIntoCacheMap first: $placementID----${adData.id}")
        }
    }

    /**
     * @param mmkvID 可能带前缀
     */
    private fun getAdDataMMKV(mmkvID: String): MMKV? {
        // The region is read on every call, so the store name follows the current region rather
        // than the one at load time.
        val region = RegionTool.getRegion(ContextHelper.getAppContext())
        // For example, region R and placement P give the store name R-Oplus-OverSeaSDK-AdData-P.
        val finalID = "$region-Oplus-OverSeaSDK-AdData-$mmkvID"
        AdLogUtils.d(TAG, "finalID = $finalID")
        if (adDataMMKVs.containsKey(finalID)) {
            return adDataMMKVs[finalID]
        }
        val mmkv = MMKVUtils.createMMKV(finalID)
        // A null store is not remembered, so creation is tried again on the next call.
        if (mmkv != null) {
            adDataMMKVs[finalID] = mmkv
        }
        return mmkv
    }

    /**
     * @param mmkvID 可能带前缀
     */
    private fun getErrorInfoMMKV(mmkvID: String): MMKV? {
        val region = RegionTool.getRegion(ContextHelper.getAppContext())
        val finalID = "$region-Oplus-OverSeaSDK-AdData-ErrorInfo-$mmkvID"
        AdLogUtils.d(TAG, "finalID = $finalID")
        if (errorInfoMMKVs.containsKey(finalID)) {
            return errorInfoMMKVs[finalID]
        }
        val mmkv = MMKVUtils.createMMKV(finalID)
        if (mmkv != null) {
            errorInfoMMKVs[finalID] = mmkv
        }
        return mmkv
    }

    /**
     * @param placementID 可能带前缀
     */
    private fun getObtainType(placementID: String): AdObtainType {
        // The check uses contains rather than a prefix match, so any ID built by
        // buildPreloadPlacementID counts as a disk prefetch.
        return if (placementID.contains("BRAND_AD_RES_PRELOAD_")) {
            AdObtainType.AD_OBTAIN_TYPE_DISK_PREFETCH
        } else {
            AdObtainType.AD_OBTAIN_TYPE_DISK
        }
    }

    @JvmStatic
    fun buildPreloadPlacementID(posID: String): String {
        // The prefixed ID opens a data store apart from the plain posID's store, while the error
        // paths strip the prefix again.
        return "BRAND_AD_RES_PRELOAD_" + posID
    }

    /**
     * Each AdData is written under its own ad ID inside the placement's store, so several ads can
     * share one placement.
     */
    fun saveAdData(placementID: String, adData: AdData) {
        val start: Long = System.currentTimeMillis()
        try {
            // Memory is updated before encoding, so the in-memory copy stays even if the disk
            // write fails.
            putAdDataIntoCacheMap(placementID, adData)
            val json = gson.toJson(adData)
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(
                    TAG,
                    "placemenID = $placementID  " +
                        "adID = ${adData.id} " +
                        "Encode AdDataJson cost = ${System.currentTimeMillis() - start} " +
                        "json = $json"
                )
            }

            val beginMMKV = System.currentTimeMillis()
            // If the store could not be created, nothing is written and no error is recorded.
            getAdDataMMKV(placementID)?.putString(adData.id, json)
            OverseasAdLoaderLogger.d(TAG, "placementID = $placementID save2MMKV cost = ${System.currentTimeMillis() - beginMMKV}")
        } catch (e: JsonIOException) {
            //json序列化异常
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    adData.id ?: "", getObtainType(placementID),
                    ResponseErr.Res.L2.Pool.AD_DATA_JSON_SERIALIZATION_EXCEPTION
                )
            )
        } catch (e: Exception) {
            //存储到mmkv失败
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    adData.id ?: "", getObtainType(placementID),
                    ResponseErr.Res.L2.Pool.AD_DATA_SAVE2MMKV_EXCEPTION
                )
            )
        }
    }

    /**
     * @return "adID:obtainType:errorCode|adID:obtainType:errorCode..."
     */
    fun getErrorInfo(placementID: String): String {
        //去除前缀，获取realPosID
        val realPosID =
            if (placementID.contains("BRAND_AD_RES_PRELOAD_")) placementID.replace(
                "BRAND_AD_RES_PRELOAD_",
                ""
            )
            else placementID
        // The error list key holds the ad IDs joined by semicolons, each ending in one, for
        // example "a;b;"; splitting it leaves a trailing empty element, which the isEmpty check
        // drops.
        val errorInfoMMKV = getErrorInfoMMKV(realPosID)
        val adIDs = errorInfoMMKV?.getString("error_info_ad_id_list_key", "")
        AdLogUtils.d(TAG, "getErrorInfo adIDs = $adIDs")
        val adIDArray = adIDs?.split(";")
        val errorInfo = StringBuilder()
        adIDArray?.forEach {
            val errorInfoStr = errorInfoMMKV?.getString(it, "")
            if (!TextUtils.isEmpty(errorInfoStr)) {
                // Every entry is followed by a bar, so two recorded IDs give "entryA|entryB|", and
                // a placement with no errors gives an empty string.
                errorInfo.append(errorInfoStr).append("|")
            }
        }
        AdLogUtils.d(TAG, "errorInfo = $errorInfo")
        return errorInfo.toString()
    }

    /**
     * The whole MixAdData is stored under the placement ID key itself, the same key
     * saveAdPosDataInfo uses.
     */
    fun getMixAdData(placementID: String): MixAdData? {
        val beginTime = System.currentTimeMillis()
        val originMixAdData = mixAdDataCache[placementID]
        if (originMixAdData != null) {
            return originMixAdData
        }
        var result: MixAdData? = null
        try {
            // A missing key returns the default "", which Gson decodes to null, so nothing is
            // cached and null is returned.
            val json = getAdDataMMKV(placementID)?.getString(placementID, "")
            if (json != null) {
                result = gson.fromJson(json, MixAdData::class.java)
                OverseasAdLoaderLogger.d(
                    TAG,
                    "placementID = $placementID " +
                        "Decode MixAdDataJson cost = ${System.currentTimeMillis() - beginTime}"
                )
                result?.let {
                    mixAdDataCache[placementID] = it
                }
            }
        } catch (e: JsonSyntaxException) {
            //json解析异常
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    placementID, AdObtainType.AD_OBTAIN_TYPE_DISK,
                    ResponseErr.Res.L2.Pool.AD_DATA_DECODE_JSON_EXCEPTION
                )
            )
        } catch (e: Exception) {
            //从MMKV获取数据异常
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    placementID, AdObtainType.AD_OBTAIN_TYPE_DISK,
                    ResponseErr.Res.L2.Pool.AD_DATA_FROM_MMKV_EXCEPTION
                )
            )
        }
        return result
    }

    fun isMultiIconAd(placementID: String): Boolean {
        // Gives false when the store is null or the flag was never set; saveMixAdData sets it to
        // true and saveAdPosDataInfo resets it to false.
        val isMultiIconAd = multiIconMMKV?.getBoolean(placementID, false) ?: false
        OverseasAdLoaderLogger.d(TAG, "placementID = $placementID isMultiIconAd=$isMultiIconAd")
        return isMultiIconAd
    }

    //清除广告数据
    fun removeMixAdData(placementID: String) {
        OverseasAdLoaderLogger.d(TAG, "removeMixAdData  placementID = $placementID")
        // 清除内存中的缓存
        mixAdDataCache.remove(placementID)
        // 清除磁盘中的数据
        getAdDataMMKV(placementID)?.remove(placementID)
    }

    //清除广告数据
    fun removeAdData(placementID: String, adID: String) {
        OverseasAdLoaderLogger.d(TAG, "removeAdData  placementID = $placementID adID = $adID")
        // 清除内存中的缓存
        adDataCache[placementID]?.remove(adID)

        // 清除磁盘中的数据
        getAdDataMMKV(placementID)?.remove(adID)
    }

    fun getAdPosDataInfo(placementID: String): AdPosDataInfo? {
        val beginTime = System.currentTimeMillis()
        var commonAdDataInfo = adPosDataInfoCache[placementID]
        if (commonAdDataInfo == null) {
            try {
                // This reads the same placement-ID key as getMixAdData, so isMultiIconAd tells
                // which type was last written there.
                val adCommonJsonStr = getAdDataMMKV(placementID)?.getString(placementID, "")
                OverseasAdLoaderLogger.d(
                    TAG,
                    "placementID = $placementID get AdDataCommonInfo from mmkv " +
                        "cost = ${System.currentTimeMillis() - beginTime}  json = $adCommonJsonStr"
                )
                commonAdDataInfo = gson.fromJson(adCommonJsonStr, AdPosDataInfo::class.java)
                OverseasAdLoaderLogger.d(
                    TAG,
                    "placementID = $placementID" +
                        " decode commonAdDataInfo cost = ${System.currentTimeMillis() - beginTime}"
                )

                //添加到缓存中
                if (commonAdDataInfo != null) {
                    adPosDataInfoCache[placementID] = commonAdDataInfo
                }
            } catch (e: JsonSyntaxException) {
                //json解析异常
                saveErrorInfo(
                    placementID,
                    CacheErrorInfo(
                        placementID, getObtainType(placementID),
                        ResponseErr.Res.L2.Pool.COMMON_DATA_JSON_DECODE_EXCEPTION
                    )
                )
            } catch (e: Exception) {
                //从MMKV获取数据异常
                saveErrorInfo(
                    placementID,
                    CacheErrorInfo(
                        placementID, getObtainType(placementID),
                        ResponseErr.Res.L2.Pool.COMMON_DATA_FROM_MMKV_EXCEPTION
                    )
                )
            }
        }
        return commonAdDataInfo
    }

    fun getAdData(placementID: String, adID: String): AdData? {
        var data: AdData?
        val start: Long = System.currentTimeMillis()
        var adDataJsonStr: String? = null
        var adData: AdData? = null
        var isEmpty = true
        try {
            val preMap = adDataCache[placementID]
            // A non-null preMap is always a MutableMap, so this only checks that the placement has
            // an in-memory map.
            if (preMap is MutableMap) {
                data = preMap[adID]
                if (data != null) {
                    // Returning from inside try skips the disk read and the logging entirely.
                    return data
                }
            }
            adDataJsonStr = getAdDataMMKV(placementID)?.getString(adID, "")
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(
                    TAG,
                    "placementID = $placementID  " +
                        "adID = $adID " +
                        "get AdDataJson from MMKV cost = ${System.currentTimeMillis() - start} " +
                        "\n json = $adDataJsonStr"
                )
            }

            val beginTime = System.currentTimeMillis()
            if (adDataJsonStr != null) {
                // A missing key gives "", which decodes to null, so isEmpty stays true and only
                // the empty log line is written.
                adData = gson.fromJson(adDataJsonStr, AdData::class.java)
                OverseasAdLoaderLogger.d(
                    TAG,
                    "placementID = $placementID " +
                        "Decode AdDataJson cost = ${System.currentTimeMillis() - beginTime}"
                )
                adData?.let {
                    // The decoded ad is put back in memory, so later calls for the same adID
                    // return at the check above.
                    putAdDataIntoCacheMap(placementID, it)
                    isEmpty = false
                }
            }
            if (isEmpty) {
                OverseasAdLoaderLogger.d(TAG, "adID = $adID json is empty")
            }
        } catch (e: JsonSyntaxException) {
            //json解析异常
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    adID, getObtainType(placementID),
                    ResponseErr.Res.L2.Pool.AD_DATA_DECODE_JSON_EXCEPTION
                )
            )
        } catch (e: Exception) {
            //从MMKV获取数据异常
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    adID, getObtainType(placementID),
                    ResponseErr.Res.L2.Pool.AD_DATA_FROM_MMKV_EXCEPTION
                )
            )
        }
        // On any caught exception this stays null, or holds whatever was decoded before the
        // failure.
        return adData
    }

    fun saveMixAdData(placementID: String, adData: MixAdData) {
        val start = System.currentTimeMillis()
        // Memory is set before encoding, so getMixAdData can return this object even if the disk
        // write below fails.
        mixAdDataCache[placementID] = adData
        try {
            val json = gson.toJson(adData)
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.d(
                    TAG,
                    "placementID = $placementID " +
                        "putMixAdData cost = ${System.currentTimeMillis() - start} \n json = $json"
                )
            }
            getAdDataMMKV(placementID)?.putString(placementID, json)
            // The flag is set only after putString returns, so a failed write leaves the earlier
            // flag in place.
            multiIconMMKV?.putBoolean(placementID, true)
        } catch (e: JsonIOException) {
            //json序列化异常
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    placementID, AdObtainType.AD_OBTAIN_TYPE_DISK,
                    ResponseErr.Res.L2.Pool.AD_DATA_JSON_SERIALIZATION_EXCEPTION
                )
            )
        } catch (e: Exception) {
            //存储到mmkv失败
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    placementID, AdObtainType.AD_OBTAIN_TYPE_DISK,
                    ResponseErr.Res.L2.Pool.AD_DATA_SAVE2MMKV_EXCEPTION
                )
            )
        }
    }

    fun clearAll() {
        // Clears only the data stores opened through getAdDataMMKV in this process; the stores
        // stay in the map and can be reused.
        adDataMMKVs.onEach {
            it.value.clear()
        }
        // Error stores are not touched here; clearErrorInfo handles them per placement.
        multiIconMMKV?.clear()
        adPosDataInfoCache.clear()
        adDataCache.clear()
        mixAdDataCache.clear()
    }

    /**
     * @param placementID 可能带前缀
     */
    fun saveAdPosDataInfo(placementID: String, adPosDataInfo: AdPosDataInfo) {
        val start = System.currentTimeMillis()
        adPosDataInfoCache[placementID] = adPosDataInfo
        // The flag turns false before encoding, so it marks this placement as not a multi-icon ad
        // even if the write fails.
        multiIconMMKV?.putBoolean(placementID, false)
        try {
            val commonJson = gson.toJson(adPosDataInfo)
            OverseasAdLoaderLogger.d(
                TAG,
                "placementID = $placementID adCommonInfo EncodeJson cost = ${System.currentTimeMillis() - start}  json = $commonJson"
            )
            val saveStart = System.currentTimeMillis()
            // This overwrites any MixAdData stored under the same key by saveMixAdData.
            getAdDataMMKV(placementID)?.putString(placementID, commonJson)
            OverseasAdLoaderLogger.d(
                TAG,
                "placementID = $placementID adCommonInfo save2MMKV cost = ${System.currentTimeMillis() - saveStart}"
            )
        } catch (e: JsonIOException) {
            //json序列化异常
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    placementID, getObtainType(placementID),
                    ResponseErr.Res.L2.Pool.COMMON_DATA_JSON_SERIALIZATION_EXCEPTION
                )
            )
        } catch (e: Exception) {
            //存储到mmkv失败
            saveErrorInfo(
                placementID,
                CacheErrorInfo(
                    placementID, getObtainType(placementID),
                    ResponseErr.Res.L2.Pool.COMMON_SAVE2MMKV_EXCEPTION
                )
            )
        }
    }

    /**
     * Keeps only the latest error for each ad ID, plus an ordered list of every ad ID that has
     * failed.
     */
    fun saveErrorInfo(placementID: String, errorInfo: CacheErrorInfo) {
        try {
            //去除前缀，获取realPosID
            val realPosID =
                if (placementID.contains("BRAND_AD_RES_PRELOAD_")) placementID.replace(
                    "BRAND_AD_RES_PRELOAD_",
                    ""
                )
                else placementID

            val errorInfoMMKV = getErrorInfoMMKV(realPosID)

            // Each entry has the form adID:obtainTypeValue:code.
            val value = "${errorInfo.adID}:${errorInfo.obtainType.value}:${errorInfo.code}"
            OverseasAdLoaderLogger.d(
                TAG,
                "placementID = $realPosID saveErrorInfo : $value"
            )

            //获取已记录的adIDs对应的错误信息
            val adIDs =
                errorInfoMMKV?.getString("error_info_ad_id_list_key", "") ?: ""
            val adID = errorInfo.adID
            //将最新adID的信息存到最后
            val adIDsBuilder = StringBuilder(adIDs)
            // An ID is appended only if absent: with "a;b;", adding c gives "a;b;c;", while adding
            // a leaves the list as it is and just replaces a's entry.
            if (!adIDs.split(";").contains(adID)) {
                adIDsBuilder.append(errorInfo.adID).append(";")
            }
            AdLogUtils.d(TAG, "saveErrorInfo adIDs = $adIDsBuilder")
            //更新errorInfoKey对应的value
            errorInfoMMKV?.putString("error_info_ad_id_list_key", adIDsBuilder.toString())
            //写入该条数据新的错误信息
            errorInfoMMKV?.putString(adID, value)
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the catch blocks that call this never throw in
            // turn.
            AdLogUtils.e(TAG, e)
        }
    }

    fun clearErrorInfo(placementID: String) {
        //去除前缀，获取realPosID
        val realPosID =
            if (placementID.contains("BRAND_AD_RES_PRELOAD_")) placementID.replace(
                "BRAND_AD_RES_PRELOAD_",
                ""
            )
            else placementID

        val errorInfoMMKV = getErrorInfoMMKV(realPosID)
        // Clearing the whole store removes the ID list and every entry for this position, prefixed
        // or not.
        errorInfoMMKV?.clear()
    }
}

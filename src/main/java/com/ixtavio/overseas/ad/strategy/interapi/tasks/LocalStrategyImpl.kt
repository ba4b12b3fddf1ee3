/*
 * Keeps the ad strategy on the device: one common strategy object plus one entry per position ID,
 * each held in memory and stored as Gson JSON in MMKV stores whose IDs come from the region and
 * the key. Readers hold the shared read lock, return the in-memory copy when present, and
 * otherwise parse the stored JSON in synchronized loaders. updateStrategy holds the write lock and
 * applies position data, then common data, then frequency and timing status, with the disk writes
 * done in IO tasks. Failures are saved as a message, code and time under the affected key, and
 * later lookups turn them into StrategyException codes.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import com.ixtavio.overseas.ad.strategy.interapi.StrategyStatus
import com.ixtavio.overseas.ad.strategy.utils.StrategyLog
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * The in-memory fields are only authoritative once filled; until then every getter falls back to
 * MMKV, so a fresh instance still serves what an earlier process persisted.
 */
internal class LocalStrategyImpl(context: Context) : StrategyCacheManager {

    companion object {
        const val TAG = "LocalStrategyImpl"

        private const val ERROR_MMKV_ID = "strategy_load_error_mmkv_id"

        /**
         * Serves both as the MMKV key of the common strategy JSON and as the prefix of its error
         * entries in getErrorInfo and saveErrorInfo.
         */
        private const val COMMON_INFO_KEY = "common_strategy_info_key"

        /**
         * These suffixes are appended directly to a key. For example, posID "p1" gives
         * "p1strategy_load_error_code_key", and that combined string also names the store it lives
         * in.
         */
        private const val ERROR_CODE_KEY = "strategy_load_error_code_key"
        private const val ERROR_MSG_KEY = "strategy_load_error_msg_key"
        private const val ERROR_TIME_KEY = "strategy_load_error_record_time"

        private const val COMMON_SERIALIZE_ERROR = "commonStrategyInfo serialized failed: "
        private const val POS_SERIALIZE_ERROR = "posInfoData serialized failed: "
        private const val POS_SAVE_ERROR = "posInfoData save failed: "

        /**
         * Held in the companion object, so every instance shares this one lock. Getters may run
         * together under it, while updateStrategy shuts all of them out.
         */
        private val lock = ReentrantReadWriteLock()

        fun getLogTag() = TAG

        fun getCommonKey() = COMMON_INFO_KEY
    }

    /**
     * The application context is stored so that this long-lived object does not keep a
     * shorter-lived context alive; it is used only for region lookups.
     */
    private val context: Context = context.applicationContext

    /**
     * Keyed by the full store ID, which includes the region, so a region change resolves to
     * different instances. A failed create is not cached, so the next call tries again.
     */
    private val regionMmkvCache = ConcurrentHashMap<String, MMKV>()

    private val sdkMmkvCache = ConcurrentHashMap<String, MMKV>()

    /**
     * Entries are added by updates and lazy loads but removed only inside updateStrategy under the
     * write lock. ConcurrentHashMap holds no null values, so a containsKey hit seen under the read
     * lock is still present for the get that follows.
     */
    private val posIdInfoCache = ConcurrentHashMap<String, PosIdInfoData>()

    /**
     * Volatile because the fast-path checks and hasStrategy read it without the synchronized
     * loaders, and it is written from several threads.
     */
    @Volatile
    private var commonStrategyInfo: CommonStrategyInfo? = null

    private val gson = Gson()

    /**
     * Passing null sends every update step into its clearing branch. Failures are only logged and
     * never reach the caller.
     */
    override fun clearStrategy() {
        try {
            StrategyLog.debug(TAG, "clearStrategy ====> !!!!!!!!!!!!!!")
            updateStrategy(null)
        } catch (e: Exception) {
            StrategyLog.debug(TAG, "clearStrategy failed: $e")
        }
    }

    /**
     * 获取公共策略信息
     */
    @Deprecated("适配老链路 内部不抛出异常")
    override fun getCommonStrategyInfo(): CommonStrategyInfo? {
        // The lenient read returns null on any exception. An empty store also yields null, because
        // Gson returns null for empty input.
        val startTime = System.currentTimeMillis()
        lock.read {
            if (commonStrategyInfo != null) {
                return commonStrategyInfo
            }
            try {
                if (commonStrategyInfo == null) {
                    commonStrategyInfo = loadCommonStrategyInfo()
                }
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "getCommonStrategyInfo", e)
                return null
            }
            AdLogUtils.delayAsyncLog({
                StrategyLog.debug(
                    getLogTag(),
                    "getCommonStrategyInfo = " + commonStrategyInfo + "  \n cost = " + (System.currentTimeMillis() - startTime)
                )
            })
            return commonStrategyInfo
        }
    }

    /**
     * 如果某业务无策略，调用该获取策略的方法时会抛出 StrategyException
     * 策略相关处理异常时抛出 StrategyException
     */
    override fun getCommonStrategyInfoNew(): CommonStrategyInfo {
        // The strict variant maps failures to codes: a JSON syntax error becomes
        // DESERIALIZE_FAILED, and any other throwable becomes GET_COMMON_INFO_FROM_MMKV_FAILED.
        // Nothing stored at all is handled by throwCommonStrategyError.
        val startTime = System.currentTimeMillis()
        lock.read {
            if (commonStrategyInfo != null) {
                return commonStrategyInfo!!
            }
            try {
                if (commonStrategyInfo == null) {
                    commonStrategyInfo = loadCommonStrategyInfo()
                }
            } catch (e: JsonSyntaxException) {
                throw StrategyException(ResponseErr.Res.L2.Strategy.DESERIALIZE_FAILED)
            } catch (exception: Throwable) {
                AdLogUtils.w(TAG, "getCommonStrategyInfoNew.err:${exception.message}", exception)
                throw StrategyException(
                    ResponseErr.Res.L2.Strategy.GET_COMMON_INFO_FROM_MMKV_FAILED
                )
            }
            AdLogUtils.delayAsyncLog({
                StrategyLog.debug(
                    getLogTag(),
                    "getCommonStrategyInfoNew = " + commonStrategyInfo + "  \n cost = " + (System.currentTimeMillis() - startTime)
                )
            })
            if (commonStrategyInfo == null) {
                // throwCommonStrategyError always throws, but it is declared as returning Unit,
                // which is why the compiler still needs the non-null assertion on the next line.
                throwCommonStrategyError()
            }
            return commonStrategyInfo!!
        }
    }

    /**
     * Called last in updateStrategy. A null response resets the frequency settings with null and
     * sets both update times to 0. The version is marked in both cases.
     */
    private fun updateOtherLocalData(strategyResponseData: StrategyResponseData?) {
        strategyResponseData?.let {
            AdFrequencyDelegate.updateAdFrequencyFromStg(strategyResponseData.posIdInfoDataMap)
            StrategyStatus.setLastUpdateTime(it.lastUpdateTime)
            StrategyStatus.setNextUpdateTime(it.nextTime)
        }
        ?: kotlin.run {
            AdFrequencyDelegate.updateAdFrequencyFromStg(null)
            StrategyStatus.setLastUpdateTime(0)
            StrategyStatus.setNextUpdateTime(0)
        }
        StrategyStatus.markStrategyVersion()
    }

    /**
     * 更新本地posInfo数据
     */
    private fun updatePosInfoData(strategyResponseData: StrategyResponseData?) {
        // This must run before updateCommonStrategy, because it reads the previous common info's
        // posIDList to find positions that are no longer delivered. For example, an old list
        // [A,B,C] with a new map {A,C,D} caches A, C and D, leaves [B], drops B from memory, and
        // later clears both stores of B.
        try {
            // 过滤掉已经不再下发的posInfo数据
            val oldPosIDList = arrayListOf<String>().apply {
                addAll(getCommonStrategyInfo()?.posIDList ?: emptyList())
            }
            if (strategyResponseData != null) {
                StrategyLog.debug(TAG, "cover old posInfo data")
                val posIdInfoDataMap = strategyResponseData.posIdInfoDataMap
                //Step1  先操作内存缓存，根据oldPosIDList训差异化数据后移除被过滤的数据
                posIdInfoDataMap.forEach {
                    posIdInfoCache[it.key] = it.value
                    oldPosIDList.remove(it.key)
                }
                AdLogUtils.delayAsyncLog(DiffPosIdLog(oldPosIDList))
                //移除被过滤的数据
                oldPosIDList.forEach {
                    posIdInfoCache.remove(it)
                }

                //存入MMKV
                ThreadPoolTool.executeIOTask {
                    posIdInfoDataMap.forEach {
                        val key = it.key
                        var value: String? = null
                        try {
                            val startTime = System.currentTimeMillis()
                            value = gson.toJson(it.value)
                            AdLogUtils.delayAsyncLog(PosIdInfoSaveLog(value, startTime))
                            putStringToMmkv(key, value)
                        } catch (e: JsonIOException) {
                            saveErrorInfo(
                                key,
                                ResponseErr.Res.L2.Strategy.POSINFO_SERIALIZE_FAILED.value to POS_SERIALIZE_ERROR + e.message
                            )
                        } catch (e: Throwable) {
                            AdLogUtils.w(TAG, "updatePosInfoData err!! ", e)
                            saveErrorInfo(
                                key,
                                ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value to (e.message
                                    ?: "")
                            )
                            reportException(e)
                        }
                    }
                    // 收尾工作
                    oldPosIDList.forEach {
                        getRegionMmkv(it!!)?.clear()
                        getSdkMmkv(it)?.clear()
                    }
                }
            } else {
                // The clear path works synchronously: it empties both stores of every previously
                // listed posID, then the memory cache.
                StrategyLog.debug(TAG, "clear local posIDInfo data")
                oldPosIDList.forEach {
                    getRegionMmkv(it!!)?.clearAll()
                    getSdkMmkv(it)?.clearAll()
                }
                //Step1 内存缓存清除
                posIdInfoCache.clear()
            }
        } catch (e: Throwable) {
            // A failure at this level is recorded under the common key rather than per position,
            // so it surfaces through throwCommonStrategyError.
            saveErrorInfo(
                COMMON_INFO_KEY,
                ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value to POS_SAVE_ERROR + "${e.message}"
            )
            reportException(e)
            StrategyLog.error(TAG, "updatePosInfoData exception = ${e.message}")
        }
    }

    /**
     * The order matters. Position data first, because it needs the old posIDList; then the common
     * info, which replaces that list; then the status that depends on the new data.
     */
    override fun updateStrategy(strategyResponseData: StrategyResponseData?) {
        lock.write {
            var startTime = System.currentTimeMillis()
            updatePosInfoData(strategyResponseData)
            StrategyLog.debug(
                TAG,
                "updatePosInfoData cost " + (System.currentTimeMillis() - startTime)
            )

            startTime = System.currentTimeMillis()
            updateCommonStrategy(strategyResponseData)
            StrategyLog.debug(
                TAG,
                "updateCommonStrategyInfo cost " + (System.currentTimeMillis() - startTime)
            )

            startTime = System.currentTimeMillis()
            updateOtherLocalData(strategyResponseData)
            StrategyLog.debug(
                TAG,
                "update OtherLocalData cost " + (System.currentTimeMillis() - startTime)
            )
        }
    }

    /**
     * A strict lookup: memory first, then MMKV, with a failed load mapped to DESERIALIZE_FAILED or
     * GET_POSINFOFATA_FROM_MMKV_FAILED along with the exception message.
     */
    override fun getPosIdInfoNew(posID: String): PosIdInfoData {
        val startTime = System.currentTimeMillis()
        lock.read {
            val posIdInfoRef = AtomicReference<PosIdInfoData?>(
                if (posIdInfoCache.containsKey(posID)) posIdInfoCache[posID]!! else {
                    try {
                        loadPosIdInfo(posID)
                    } catch (e: JsonSyntaxException) {
                        throw StrategyException(
                            ResponseErr.Res.L2.Strategy.DESERIALIZE_FAILED,
                            e.message ?: ""
                        )
                    } catch (exception: Throwable) {
                        AdLogUtils.w(TAG, "getPosInfoByPosIDNew.err:${exception.message}", exception)
                        throw StrategyException(
                            ResponseErr.Res.L2.Strategy.GET_POSINFOFATA_FROM_MMKV_FAILED,
                            exception.message ?: ""
                        )
                    }
                }
            )
            val posIdInfoData = posIdInfoRef.get()
            // A missing entry is explained in steps. If a common strategy exists, any saved error
            // for this posID gives the code; otherwise the result is POSID_STRATEGY_NOT_EXIST.
            // With no common strategy at all, the common error is thrown instead.
            if (posIdInfoData == null) {
                if (hasStrategy()) {
                    StrategyLog.debug(TAG, "common strategy info exist")
                    val errorInfo = getErrorInfo(posID)
                    if (errorInfo != null) {
                        AdLogUtils.delayAsyncLog(ErrorInfoLog(errorInfo))
                        val errorCode = ResponseErr.Res.L2.Strategy.fromValue(errorInfo.first)
                        throw StrategyException(errorCode, errorInfo.second)
                    } else {
                        StrategyLog.debug(TAG, "posIDInfo is filter")
                        throw StrategyException(
                            ResponseErr.Res.L2.Strategy.POSID_STRATEGY_NOT_EXIST,
                            "posID=$posID"
                        )
                    }
                } else {
                    //此时commonStrategyInfo 一定没有被解析过
                    StrategyLog.debug(TAG, "common strategy info not exist")
                    throwCommonStrategyError()
                }
            } else {
                // A found entry that fails isValid is reported as expired rather than returned.
                if (!posIdInfoData.isValid()) {
                    StrategyLog.debug(TAG, "strategy is invalid, posID = $posID")
                    throw StrategyException(
                        ResponseErr.Res.L2.Strategy.POSINFO_DATA_IS_EXPIRED,
                        "posID = $posID"
                    )
                }
            }
            // The AtomicReference is passed, not the value, so the delayed log reads the same
            // result holder.
            AdLogUtils.delayAsyncLog(GetPosInfoNewLog(posID, posIdInfoRef, startTime))
            return posIdInfoData!!
        }
    }

    /**
     * 根据错误码 抛出StrategyException
     */
    private fun throwCommonStrategyError() {
        // A saved error under the common key is rethrown with its stored code and message. Without
        // one, the result is NEVER_GET.
        val errorCommonInfo = getErrorInfo(COMMON_INFO_KEY)
        if (errorCommonInfo == null) {
            StrategyLog.debug(TAG, "common strategy error not exist!!")
            throw StrategyException(ResponseErr.Res.L2.Strategy.NEVER_GET)
        } else {
            StrategyLog.debug(TAG, "common strategy error exist, errorInfo = $errorCommonInfo")
            val errorCode =
                ResponseErr.Res.L2.Strategy.fromValue(errorCommonInfo.first)
            //错误码、消息体 同步发送给外部
            throw StrategyException(errorCode, errorCommonInfo.second)
        }
    }

    /**
     * Store ID example: with region X and mmkvID "p1", finalID is
     * "X-OverSea-SDK-AD-LocalStrategyImpl-p1". Each key therefore gets its own MMKV instance.
     */
    private fun getSdkMmkv(mmkvID: String): MMKV? {
        //增加区域标识
        val finalID = RegionTool.getRegion(context) + "-OverSea-SDK-AD-$TAG-$mmkvID"
        StrategyLog.debug(TAG, "finalID = $finalID")

        if (sdkMmkvCache.containsKey(finalID)) {
            return sdkMmkvCache[finalID]
        }
        val mmkv = MMKVUtils.createMMKV(finalID)
        if (mmkv != null) {
            sdkMmkvCache[finalID] = mmkv
        }
        return mmkv
    }

    /**
     * An older layout, "X-p1". Reads fall back to it, and the string and int getters move any
     * value found here into the SDK store.
     */
    private fun getRegionMmkv(mmkvID: String): MMKV? {
        //增加区域标识
        val finalID = RegionTool.getRegion(context) + "-" + mmkvID
        StrategyLog.debug(TAG, "finalID = $finalID")

        if (regionMmkvCache.containsKey(finalID)) {
            return regionMmkvCache[finalID]
        }
        val mmkv = MMKVUtils.createMMKV(finalID)
        if (mmkv != null) {
            regionMmkvCache[finalID] = mmkv
        }
        return mmkv
    }

    /**
     * With data, the field is set synchronously and the JSON is written in an IO task. That task
     * serializes the field as it stands when the task runs. With null, both stores are emptied and
     * the field is nulled.
     */
    private fun updateCommonStrategy(strategyResponseData: StrategyResponseData?) {
        try {
            if (strategyResponseData != null) {
                StrategyLog.debug(TAG, "cover old commonStrategy data")
                commonStrategyInfo = strategyResponseData.mCommonStrategyInfo
                ThreadPoolTool.executeIOTask {
                    var startTime = System.currentTimeMillis()
                    try {
                        val json = gson.toJson(commonStrategyInfo)
                        AdLogUtils.delayAsyncLog(CommonStrategySaveLog(json, startTime))
                        putStringToMmkv(COMMON_INFO_KEY, json)
                    } catch (exception: JsonIOException) {
                        StrategyLog.error(TAG, "commonStrategy save failed ${exception.message}")
                        saveErrorInfo(
                            COMMON_INFO_KEY,
                            ResponseErr.Res.L2.Strategy.COMMON_INFO_SERIALIZE_FAILED.value to COMMON_SERIALIZE_ERROR + exception.message
                        )
                    } catch (throwable: Throwable) {
                        StrategyLog.error(TAG, "c ${throwable.message}")
                        saveErrorInfo(
                            COMMON_INFO_KEY,
                            ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value to (throwable.message
                                ?: "")
                        )
                        reportException(throwable)
                    }
                }
            } else {
                StrategyLog.debug(TAG, "clear local commonStrategy data")
                getRegionMmkv(COMMON_INFO_KEY)?.clear()
                getSdkMmkv(COMMON_INFO_KEY)?.clearAll()
                commonStrategyInfo = null
            }
        } catch (e: Throwable) {
            saveErrorInfo(
                COMMON_INFO_KEY,
                ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value to (e.message ?: "")
            )
            reportException(e)
            StrategyLog.error(TAG, "updateCommonStrategy exception = ${e.message}")
        }
    }

    /**
     * Synchronized on the instance, with a recheck, so concurrent readers sharing the read lock
     * parse the JSON once. A JSON syntax error propagates for callers to map.
     */
    @Synchronized
    private fun loadCommonStrategyInfo(): CommonStrategyInfo? {
        if (commonStrategyInfo == null) {
            val startTime = AtomicReference<Long?>(System.currentTimeMillis())
            val json = getStringFromMmkv(COMMON_INFO_KEY, "")
            AdLogUtils.delayAsyncLog(CommonStrategyLoadLog(json, startTime))
            // 重新计时：延迟日志与解析耗时共用同一个起点
            startTime.set(System.currentTimeMillis())
            commonStrategyInfo = gson.fromJson(json, CommonStrategyInfo::class.java)
            StrategyLog.debug(
                TAG,
                "decode CommonStrategyInfo json cost =" + (System.currentTimeMillis() - startTime.get()!!)
            )
        }
        return commonStrategyInfo
    }

    /**
     * Same pattern per position. The JSON sits under the posID key, and only a non-null result is
     * cached, so a missing entry is read from MMKV again on each call.
     */
    @Synchronized
    private fun loadPosIdInfo(posID: String): PosIdInfoData? {
        var posIdInfoData: PosIdInfoData? = posIdInfoCache[posID]
        if (posIdInfoData == null) {
            val startTime = AtomicReference<Long?>(System.currentTimeMillis())
            val json = getStringFromMmkv(posID, "")
            AdLogUtils.delayAsyncLog(PosIdInfoLoadLog(json, posID, startTime))
            // 重新计时：延迟日志与解析耗时共用同一个起点
            startTime.set(System.currentTimeMillis())
            posIdInfoData = gson.fromJson(json, PosIdInfoData::class.java)
            posIdInfoData?.let {
                posIdInfoCache[posID] = it
            }
            StrategyLog.debug(
                TAG,
                "PosIdInfoData decode Json cost = ${(System.currentTimeMillis() - startTime.get()!!)}  posID=$posID"
            )
        }
        return posIdInfoData
    }

    /**
     * 根据posID获取对应的PosIdInfoData
     */
    @Deprecated("适配老链路 内部不抛出异常")
    override fun getPosIdInfo(posID: String): PosIdInfoData? {
        // The lenient lookup returns null on a load failure, on an entry that fails isValid, or
        // when nothing is stored. Saved errors are never consulted.
        val startTime = System.currentTimeMillis()
        lock.read {
            val posIdInfoRef = AtomicReference<PosIdInfoData?>(
                if (posIdInfoCache.containsKey(posID)) posIdInfoCache[posID] else {
                    try {
                        loadPosIdInfo(posID)
                    } catch (e: Exception) {
                        AdLogUtils.w(TAG, "getPosIdInfo", e)
                        return null
                    }
                }
            )
            val posIdInfoData = posIdInfoRef.get()
            if (posIdInfoData != null && !posIdInfoData.isValid()) {
                StrategyLog.debug(TAG, "this strategy is invalid posID = $posID")
                return null
            }
            AdLogUtils.delayAsyncLog(GetPosInfoLog(posID, posIdInfoRef, startTime))
            return posIdInfoData
        }
    }

    /**
     * 清除错误信息
     */
    override fun reloadStrategy() {
        //清除错误信息缓存
        getRegionMmkv(ERROR_MMKV_ID)?.clear()
        // reloadStrategy then empties the error entries, in both store families, for the common
        // key and for every posID listed in the current common info (which may load that info from
        // MMKV). The strategy data itself is left intact.
        getSdkMmkv(ERROR_MMKV_ID)?.clear()
        (listOf(COMMON_INFO_KEY) + (getCommonStrategyInfo()?.posIDList ?: emptyList())).forEach { key ->
            listOf(ERROR_MSG_KEY, ERROR_CODE_KEY, ERROR_TIME_KEY).forEach { suffix ->
                getRegionMmkv("$key$suffix")?.clearAll()
                getSdkMmkv("$key$suffix")?.clearAll()
            }
        }
    }

    /**
     * Each key is both the store ID and the entry key within that store.
     */
    private fun putStringToMmkv(key: String, value: String) {
        getSdkMmkv(key)?.putString(key, value)
    }

    private fun putIntToMmkv(key: String, value: Int) {
        getSdkMmkv(key)?.putInt(key, value)
    }

    private fun putLongToMmkv(key: String, value: Long) {
        getSdkMmkv(key)?.putLong(key, value)
    }

    /**
     * Runs without the lock. A null field triggers a load, and any exception from that load
     * propagates to the caller.
     */
    override fun hasStrategy(): Boolean {
        if (commonStrategyInfo != null) {
            return true
        }
        return loadCommonStrategyInfo() != null
    }

    /**
     * Whether an error exists depends only on the message: an empty message returns null even if a
     * code is stored. The code and the time default to 0.
     */
    override fun getErrorInfo(key: String): Triple<Int, String, Long>? {
        val errorMsg = getStringFromMmkv("$key$ERROR_MSG_KEY", "") ?: ""
        val errorCode = getIntFromMmkv("$key$ERROR_CODE_KEY", 0) ?: 0
        val recordTime = getLongFromMmkv("$key$ERROR_TIME_KEY", 0)
        if (TextUtils.isEmpty(errorMsg)) {
            return null
        }
        return Triple(errorCode, errorMsg, recordTime)
    }

    /**
     * Three separate entries, each in its own store named after the key plus its suffix. The time
     * is taken at save, not when the failure happened.
     */
    override fun saveErrorInfo(key: String, errorInfo: Pair<Int, String>) {
        AdLogUtils.d(TAG, "saveStrategyLoadErrorInfo errorInfo = $errorInfo")
        putStringToMmkv("$key$ERROR_MSG_KEY", errorInfo.second)
        putIntToMmkv("$key$ERROR_CODE_KEY", errorInfo.first)
        putLongToMmkv("$key$ERROR_TIME_KEY", System.currentTimeMillis())
    }

    /**
     * Every report is tagged as coming from local strategy handling.
     */
    private fun reportException(throwable: Throwable) {
        EventReportUtils.reportException(
            null,
            "",
            ResponseErr.ExpFrom.FROM_STRATEGY_LOCAL,
            throwable
        )
    }

    /**
     * Falls back to the region store only when the SDK value is null or empty, and copies a
     * non-empty value over before removing it. The region value is returned even when it is null
     * or empty.
     */
    private fun getStringFromMmkv(key: String, defaultValue: String): String? {
        val mmkv = getSdkMmkv(key)
        val mmkvString = mmkv?.getString(key, defaultValue)
        return if (TextUtils.isEmpty(mmkvString)) {
            val oldMmkv = getRegionMmkv(key)
            val oldMMkvString = oldMmkv?.getString(key, defaultValue)
            if (!TextUtils.isEmpty(oldMMkvString)) {
                oldMMkvString?.let { mmkv?.putString(key, oldMMkvString) }
                oldMmkv?.remove(key)
            }
            oldMMkvString
        } else {
            mmkvString
        }
    }

    /**
     * The default doubles as the "absent" marker. With default 0, a stored code of 0 in the SDK
     * store looks missing, so the region store is checked and 0 is returned either way.
     */
    private fun getIntFromMmkv(key: String, defaultValue: Int): Int? {
        val mmkv = getSdkMmkv(key)
        val mmkvInt = mmkv?.getInt(key, defaultValue)
        return if (mmkvInt == defaultValue) {
            val oldMmkv = getRegionMmkv(key)
            val oldMMkvInt = oldMmkv?.getInt(key, defaultValue) ?: defaultValue
            if (oldMMkvInt == defaultValue) {
                oldMMkvInt
            } else {
                mmkv?.putInt(key, oldMMkvInt)
                oldMmkv?.remove(key)
                oldMMkvInt
            }
        } else {
            mmkvInt
        }
    }

    /**
     * Unlike the string and int readers, this one has no region fallback, so a time stored only in
     * the region store reads as the default.
     */
    private fun getLongFromMmkv(key: String, defaultValue: Long): Long {
        val mmkv = getSdkMmkv(key)
        return mmkv?.getLong(key, defaultValue) ?: defaultValue
    }

}

/*
 * Keeps ad-load errors per placement and request until a caller asks which error to report. put
 * files each IErrorResult under its posId and reqId, in a per-posId LruCache of 30 requests whose
 * values group errors by channel. getLoadErrorResult removes that request's group and picks one
 * error, falling back to the caller's default or a generic one. It then attaches strategy info for
 * the posId. Removal consumes the entry, so a second call for the same request gets the fallback.
 */
package com.ixtavio.overseas.ad.cmn.base.manager

import androidx.collection.LruCache
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import java.util.concurrent.ConcurrentHashMap

object LoadAdErrorResultManager {
    private const val TAG = "LoadAdErrorResultManager"
    /**
     * One LruCache per posId, created on the first put for that posId and never removed from this
     * map, even when it empties.
     */
    private val cachesByPosId = ConcurrentHashMap<String, LruCache<String, MultiAdErrorResult>>()


    @JvmStatic
    fun getLoadErrorResult(posId: String?, reqId: String?, defaultErrorResult: IErrorResult?): IErrorResult {
        var result: IErrorResult? = null
        try {
            // Taking the group out, rather than reading it, means the same request's errors are
            // returned only once.
            var errResult = remove(posId, reqId)
            errResult?.let {
                var list = arrayListOf<IErrorResult>()
                var index = 0
                // The first entry the map's iteration yields becomes the result; ConcurrentHashMap
                // iteration does not follow insertion order, so with several channels which one
                // wins is not fixed.
                it.errList.forEach {
                    if (index == 0) {
                        result = it.value
                    } else {
                        list.add(it.value)
                    }
                    index += 1
                }
            }
        } catch (ex: Exception) {
            AdLogUtils.e(TAG, ex)
        }
        // Fallback order: the cached error, then the caller's default, then a generic code-0
        // result, so the return is never null.
        val finalResult = result ?: defaultErrorResult ?: ErrorResult(OverseasAdError.ERROR_CODE_SUCCESS, "no err")
        try {
            // Only the concrete ErrorResult type gets strategy info; a null posId is looked up as
            // "", and a missing delegate sets null.
            if (finalResult is ErrorResult) {
                val strategyDelegate = AdStrategyDelegate.delegate
                finalResult.setStrategyInfo(strategyDelegate?.getPosIdInfoData(posId ?: ""))
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        return finalResult
    }

    @JvmStatic
    fun put(errorResult: IErrorResult?) {
        errorResult?.let {
            try {
                put(it.posId, it.reqId, it)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
    }

    @JvmStatic
    fun remove(posId: String?, reqId: String?): MultiAdErrorResult? {
        if (posId == null || reqId == null) {
            return null
        }
        var result: MultiAdErrorResult? = null
        try {
            val lruCache = cachesByPosId[posId]
            result = lruCache?.remove(reqId)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        return result
    }

    @JvmStatic
    fun put(posId: String?, reqId: String?, errorResult: IErrorResult?) {
        // Any null argument makes the call a no-op.
        if (posId != null && reqId != null && errorResult != null) {
            try {
                var lruCache = cachesByPosId[posId]

                if (lruCache == null) {
                    // Capacity 30 counts requests per posId: a 31st distinct reqId evicts the
                    // least recently used one.
                    lruCache = cachesByPosId.getOrPut(posId) { LruCache(30) }
                }
                synchronized(lruCache) {
                    val errResultList: MultiAdErrorResult = lruCache.get(reqId) ?: MultiAdErrorResult(reqId, ConcurrentHashMap())
                    // Keyed by channel, so a second error from the same channel replaces the first.
                    errResultList.errList[errorResult.channel] = errorResult
                    lruCache.put(reqId, errResultList)
                }
                cachesByPosId[posId] = lruCache
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
    }
}

/*
 * Keeps an in-memory pool of ads for each position id, ranks newly loaded ads together with the
 * pooled ones, and hands ads out one at a time. addAds puts new ads in front of the existing pool
 * list and ranks the merged list. Ranking uses a client rule (obtain-type groups or priority) or a
 * server placement-id ranking list, depending on the pos data. Ads that don't make the cut are
 * scheduled for destruction, and the ranked list replaces the pool entry in memoryAds. getAd scans
 * a snapshot of the pool for the first valid, effective ad, removes it, and prunes invalid ads on
 * an IO coroutine. When the rank-info switch is on, each ad that is examined or dropped is encoded
 * as a record string. Records made during ranking wait in a per-posId queue until the next getAd
 * drains them into its returned text or into the PoolException it throws.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.utils.RankInfoHelper
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.RankRuleData
import com.ixtavio.overseas.ad.strategy.api.response.RankType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * description : 当次广告缓存池
 */
object AdPoolCache {
    private const val TAG = "OVERSEAS_AD:AD_LOADER:MultipleAdMemoryCache"
    private const val EMPTY = ""
    /**
     * Separator placed between record strings, both when draining a queue and when appending
     * inside getAd.
     */
    private const val RECORD_SEP = "|"
    /**
     * Memory count logged when no list exists for the posId, so a missing pool entry can be told
     * apart from an empty one (0).
     */
    private const val NULL_COUNT = -1

    // 检查是否开启排名信息
    private val isRankInfoOpen: Boolean by lazy(RankInfoSwitchLambda)

    // 按posId记录排名信息
    private val recordQueues: ConcurrentHashMap<String, ConcurrentLinkedQueue<String>> =
        ConcurrentHashMap()
    // StringBuilder复用池
    private val builderPool: ConcurrentLinkedQueue<StringBuilder> =
        ConcurrentLinkedQueue<StringBuilder>().apply {
            // The pool starts with one builder. genAdRecord takes a builder or makes a new one,
            // and hands it back only while fewer than five are queued.
            offer(StringBuilder(64))
        }
    // 存放内存广告的缓存

    private val memoryAds: ConcurrentHashMap<String, CopyOnWriteArrayList<IMultipleAd?>> =
        ConcurrentHashMap()

    // 取出并拼接已记录的排名信息
    private fun drainRecords(posId: String): String {
        // Polls every queued record and joins them with RECORD_SEP, so the queue is left empty and
        // each record is reported once; for a queue holding a and b the result is "a|b". No queue
        // or an empty one gives EMPTY.
        val queue = recordQueues[posId] ?: return EMPTY
        if (queue.isEmpty()) return EMPTY
        val sb = StringBuilder(256)
        var first = true
        while (true) {
            val record = queue.poll() ?: break
            if (!first) sb.append(RECORD_SEP)
            sb.append(record)
            first = false
        }
        return sb.toString()
    }

    // 判断是否启动排名信息记录, 通过云控开关collectRankInfoSwitch
    private fun isRecordEnabled(): Boolean =
        isRankInfoOpen
    /**
     * computeIfAbsent makes creation atomic, so concurrent callers for the same posId add to one
     * shared queue.
     */
    private fun getRecordQueue(posId: String): ConcurrentLinkedQueue<String> =
        recordQueues.computeIfAbsent(posId) { ConcurrentLinkedQueue() }

    /**
     * 销毁未排名的广告，并记录其中有效广告的排名信息
     */
    private fun destroyCacheAds(posId:String, multipleAds:CopyOnWriteArrayList<IMultipleAd?>, copyAdsForDestroy:ArrayList<IMultipleAd?>, multipleAdArrayList:CopyOnWriteArrayList<IMultipleAd?>, prefix:String) {
        // The queue is fetched even when recording is off. The loop walks the pre-rank copy, so it
        // also reaches ads that ranking already removed from multipleAds.
        val queue = getRecordQueue(posId)
        copyAdsForDestroy.forEach { multipleAd ->
            if (!multipleAdArrayList.contains(multipleAd)) {// 只销毁未排名的广告
                AdLogUtils.delayAsyncLog(DestroyCacheAdLogLambda(prefix, multipleAd, posId))

                // Invalid ads and nulls not chosen by ranking are still removed and scheduled for
                // destroy; only valid ones leave a TYPE_OUT_OF_MAX_COUNT record.
                if (isRecordEnabled()) {
                    if (multipleAd != null && multipleAd.isAdValid) {// 只记录有效广告
                        queue.add(genAdRecord(multipleAd, RecordType.TYPE_OUT_OF_MAX_COUNT))
                    }
                }
                // Removing the ad from the caller's list means that, after a normal pass,
                // multipleAds no longer holds ranked, invalid or unranked ads; rankByServer falls
                // back to this list.
                multipleAds.remove(multipleAd)
                destroyAd(multipleAd)
            }
        }

    }

    @Deprecated("")
    @JvmStatic
    fun rankCacheAd(
        posId: String,
        maxAdCacheCount: Int,
        placementIdRankList: List<String?>,
        multipleAds: CopyOnWriteArrayList<IMultipleAd?>
    ): CopyOnWriteArrayList<IMultipleAd?>? {
        val logPrefix = "rankCacheAd ===>  posId: $posId"
        val start = System.currentTimeMillis()
        try {
            AdLogUtils.delayAsyncLog {
                OverseasAdLoaderLogger.i(
                    TAG,
                    "$logPrefix maxAdCacheCount>>$maxAdCacheCount,placementIdRankList>>$placementIdRankList,isOnMainThread>>${CheckUtils.isOnMainThread()}",
                    posId
                )
            }
            // Either list empty returns the input untouched: nothing is trimmed or destroyed, and
            // the caller keeps every ad.
            if (CheckUtils.isListEmpty(placementIdRankList)
                || CheckUtils.isListEmpty(multipleAds)) {
                OverseasAdLoaderLogger.e(
                    TAG,
                    "$logPrefix placementIdRankList or multipleAds is null, return!",
                    posId
                )
                return multipleAds
            }
            // Collects the chosen ads in rank-list order; this becomes the pool content.
            val multipleAdArrayList = CopyOnWriteArrayList<IMultipleAd?>()
            // Snapshot taken before any removal, so destroyCacheAds still sees every original ad
            // after the loop has pruned multipleAds.
            val copyAdsForDestroy = ArrayList(multipleAds)
            // Outer order is the placement rank list; inner order is pool order. Example with rank
            // list [p2, p1], ads [A(p1), B(p2), C(p1)] and max 2: B is added first, then A. When C
            // matches, the size is already 2, so the rest are destroyed and [B, A] is returned.
            for (rankPlacementId in placementIdRankList) {
                OverseasAdLoaderLogger.i(TAG, "$logPrefix rankPlacementId>>$rankPlacementId", posId)
                // Iterating a CopyOnWriteArrayList walks a snapshot, so the removals below don't
                // disturb this pass. Later outer passes see the shortened list.
                for (multipleAd in multipleAds) {
                    if (multipleAd == null) {
                        OverseasAdLoaderLogger.i(TAG, "$logPrefix multipleAd is null !!! >> ", posId)
                        continue
                    }
                    OverseasAdLoaderLogger.i(
                        TAG,
                        "$logPrefix  multipleAd.getPlacementId()>>" + multipleAd.placementId
                    )
                    // The invalid ad is removed here and never ranked. It is still in the copy, so
                    // destroyCacheAds schedules its destroy.
                    if (!multipleAd.isAdValid) {
                        AdLogUtils.delayAsyncLog {
                            OverseasAdLoaderLogger.e(
                                TAG,
                                "$logPrefix Ad is invalid >> remove it when rank!! ad:${multipleAd.toString()}",
                                posId
                            )
                        }
                        //移除无效广告
                        multipleAds.remove(multipleAd)
                        continue
                    }

                    //检查是否在placementIdRankList列表中
                    var placementId = multipleAd.rankId
                    // A null rankId becomes "", so it can't match a null entry in the rank list.
                    if (placementId == null) {
                        placementId = ""
                    }
                    // A rankId outside the list is only logged. Such an ad never matches, stays
                    // unranked and is destroyed at the end.
                    if (!placementIdRankList.contains(placementId)) {
                        AdLogUtils.delayAsyncLog {
                            OverseasAdLoaderLogger.e(
                                TAG,
                                "$logPrefix this ad`s rank info is wrong !!  >> placementId: ${placementId}rank list is $placementIdRankList  ad:${multipleAd.toString()}",
                                posId
                            )
                        }
                    }
                    // The ad is taken only on the outer pass of its own placement id, which gives
                    // the server order its effect.
                    if (placementId == rankPlacementId) {
                        AdLogUtils.delayAsyncLog {
                            OverseasAdLoaderLogger.i(
                                TAG,
                                "$logPrefix Ad is valid and rankPlacementId equals, >>${multipleAd.toString()}",
                                posId
                            )
                        }
                        // The cap is checked only when one more matching ad turns up. If exactly
                        // maxAdCacheCount ads match, control falls through to the final destroy
                        // and return instead of leaving here.
                        if (multipleAdArrayList.size >= maxAdCacheCount) {
                            AdLogUtils.delayAsyncLog {
                                OverseasAdLoaderLogger.i(
                                    TAG,
                                    "$logPrefix multipleAdArrayList.size() >= maxAdCacheCount return rank data! multipleAdArrayList=${multipleAdArrayList.toString()}",
                                    posId
                                )
                            }
                            // 销毁未排名的广告
                            destroyCacheAds(posId, multipleAds, copyAdsForDestroy, multipleAdArrayList, logPrefix)
                            return multipleAdArrayList
                        }
                        multipleAdArrayList.add(multipleAd)
                        // Removing the ranked ad keeps later outer passes from matching it again.
                        multipleAds.remove(multipleAd)
                    }
                }
            }
            AdLogUtils.delayAsyncLog {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.i(
                        TAG,
                        "$logPrefix, multipleAdArrayList=${multipleAdArrayList.toString()}",
                        posId
                    )
                }
            }
            // 销毁未排名的广告
            destroyCacheAds(posId, multipleAds, copyAdsForDestroy, multipleAdArrayList, logPrefix)

            OverseasAdLoaderLogger.d(TAG, "rankCacheAd cost ${System.currentTimeMillis() - start}", posId)
            return multipleAdArrayList
        } catch (tr: Exception) {
            OverseasAdLoaderLogger.w(TAG, "$logPrefix err!!! ", tr)
        }
        OverseasAdLoaderLogger.d(TAG, "rankCacheAd cost ${System.currentTimeMillis() - start}", posId)
        return null
    }
    @JvmStatic
    fun destroyAd(ad: IMultipleAd?){
        // A null ad is ignored. An ad that is already destroyed is not posted again.
        ad?.let {
            if (!it.isDestroyed) {
                // Destruction is posted via MainHandlerManager with a delay of 500. destroyAdNow
                // checks isDestroyed again, because the state can change before the runnable runs.
                MainHandlerManager.getInstance().postDelayRunnable({ destroyAdNow(it) }, 500)
            }
        }
    }
    @JvmStatic
    fun getValidAds(posId: String?, checkChannel: Channel?): ArrayList<IMultipleAd?> {
        val result = ArrayList<IMultipleAd?>()
        try {
            val cacheList = memoryAds[posId!!]
            // forEach over the CopyOnWriteArrayList runs on a snapshot, so the remove below is
            // allowed inside the loop.
            cacheList?.forEach {
                if (it != null && it.isAdValid) {
                    if (checkChannel != null) {
                        if (Channel.fromValue(it.channel) == checkChannel) {
                            result.add(it)
                        }
                    } else {
                        result.add(it)
                    }
                } else {
                    AdLogUtils.delayAsyncLog {
                        OverseasAdLoaderLogger.e(
                            "AD_LOADER:checkHasMemoryCacheAd:REMOVE INVALID AD!!",
                            it.toString(),
                            posId
                        )
                    }
                    cacheList.remove(it)
                }
            }
        } catch (e: Exception) {
            OverseasAdLoaderLogger.e(TAG, e)
        }
        return result
    }

    /**
     * A null or empty ranking result leaves the existing pool entry in place, but rankAds has
     * already inserted the new ads into that same list object.
     */
    fun addAds(posIdInfoData: PosIdInfoData, multipleAds: List<IMultipleAd>) {
        val posId = posIdInfoData.adPosId
        try {
            // A null adPosId throws at the !! and is wrapped as RANK_CACHE_POOL_LOCK by the catch
            // below.
            val multipleAdsByMaxCount = rankAds(posId!!, posIdInfoData, multipleAds)
            if (multipleAdsByMaxCount != null && multipleAdsByMaxCount.isNotEmpty()) {
                // 放到内存缓存
                putMemoryAds(posId, multipleAdsByMaxCount)
            }
        } catch (e: Exception) {
            // A PoolException from rankAds is rethrown unchanged. Any other exception is logged
            // and wrapped with RANK_CACHE_POOL_LOCK.
            throw e as? PoolException
                ?: PoolException(ResponseErr.Res.L2.Pool.RANK_CACHE_POOL_LOCK, e.message ?: "")
                    .also { OverseasAdLoaderLogger.e(TAG, "", e, posId) }
        }
    }

    private fun rankAds(posId: String, posIdInfoData: PosIdInfoData?, multipleAds: List<IMultipleAd>): CopyOnWriteArrayList<IMultipleAd?>? {
        val logPrefix = "rank ===> posId:$posId"
        val start = System.currentTimeMillis()
        return try {
            // Holds the live pool list for this posId when one exists, or a fresh list otherwise.
            // Changes to it are therefore visible in memoryAds before ranking finishes.
            val targetCacheAds = AtomicReference<CopyOnWriteArrayList<IMultipleAd?>?>(
                memoryAds[posId] ?: CopyOnWriteArrayList()
            )
            AdLogUtils.delayAsyncLog(PosCacheAdLogLambda(logPrefix, posId, targetCacheAds))
            // New ads go to index 0, so on ties they come ahead of older pooled ads, both in
            // server matching order and in stable sorts.
            targetCacheAds.get()!!.addAll(0, multipleAds)
            AdLogUtils.delayAsyncLog(AddFirstIndexLogLambda(logPrefix, targetCacheAds, posId))
            // 执行排名
            val rankInfo = RankInfoHelper.getRankInfoByPosIdLock(posId)
            // Without rank info for the posId, at most 3 ads are kept.
            val maxAdCacheCount = rankInfo?.maxAdCacheCount ?: 3
            // clientBiddingSwitch picks the client rule. Otherwise the server path runs, and with
            // no rank info it gets an empty rank list, which keeps the merged list untrimmed.
            val cacheRankResult = if (posIdInfoData != null && posIdInfoData.clientBiddingSwitch) {
                rankByClient(
                    posId, maxAdCacheCount,
                    targetCacheAds.get()!!, posIdInfoData.rankRuleData
                )
            } else {
                rankByServer(
                    posId, maxAdCacheCount,
                    rankInfo?.placementIdRankList ?: emptyList(), targetCacheAds.get()!!
                )
            }
            OverseasAdLoaderLogger.d(TAG, "rank operation cost = ${System.currentTimeMillis() - start}", posId)
            cacheRankResult
        } catch (e: Exception) {
            OverseasAdLoaderLogger.e(TAG, "", e)
            // Every failure here becomes a PoolException with RANK_CACHE_POOL_PRE, so addAds
            // rethrows it as is.
            throw PoolException(
                ResponseErr.Res.L2.Pool.RANK_CACHE_POOL_PRE,
                e.message ?: ""
            )
        }.also {
            // The also block runs only when ranking returned. A throw from the catch skips this
            // log.
            OverseasAdLoaderLogger.d(TAG, "rank cost = ${System.currentTimeMillis() - start}", posId)
        }
    }


    /**
     * Catches Throwable so that a failing destroy inside the posted runnable is only logged and
     * does not propagate.
     */
    private fun destroyAdNow(ad: IMultipleAd) {
        try {
            if (!ad.isDestroyed) {
                ad.destroy()
            }
        } catch (e: Throwable) {
            OverseasAdLoaderLogger.e(TAG, e, ad.posId)
        }
    }

    /**
     * Called when the pool is empty. If MixAdDiskCacheManager has error text for the posId, the
     * exception is DISK_CACHE_DATA_ENABLE carrying that text; otherwise it is
     * GET_CACHE_POOL_EMPTY.
     */
    private fun buildEmptyPoolException(posId: String): PoolException {
        val errorInfo = MixAdDiskCacheManager.getErrorInfo(posId)
        // 获取广告错误信息
        return if (TextUtils.isEmpty(errorInfo)) {
            // 无错误信息
            PoolException(ResponseErr.Res.L2.Pool.GET_CACHE_POOL_EMPTY)
        } else {
            // 此时可判断本posId是否存在硬盘缓存数据
            PoolException(ResponseErr.Res.L2.Pool.DISK_CACHE_DATA_ENABLE, errorInfo, errorInfo)
        }
    }

    // * 内存缓存相关
    private fun putMemoryAds(posId: String, multipleAdsByMaxCount: CopyOnWriteArrayList<IMultipleAd?>) {
        // Replaces the whole list. A getAd that already holds the old list removes its ad from
        // that old object, not from the new one.
        memoryAds[posId] = multipleAdsByMaxCount
    }

    //1、服务器排名
    private fun rankByServer(
        posId: String,
        maxAdCacheCount: Int,
        placementIdRankList: List<String>,
        multipleAds: CopyOnWriteArrayList<IMultipleAd?>,
    ): CopyOnWriteArrayList<IMultipleAd?>? {
        val logPrefix = "rankByServer ===> posId:$posId"
        val startTime = System.currentTimeMillis()
        // Server ranking is delegated to rankCacheAd, which also destroys the ads it does not
        // pick.
        val cacheAds = rankCacheAd(
            posId, maxAdCacheCount,
            placementIdRankList, multipleAds
        )
        OverseasAdLoaderLogger.d(TAG, "rankServer cost ${System.currentTimeMillis() - startTime}", posId)
        AdLogUtils.delayAsyncLog(MemoryCacheStateLogAction(logPrefix, multipleAds, cacheAds, posId))
        // A null or empty ranking falls back to the list passed in, in the state rankCacheAd left
        // it.
        return if (cacheAds.isNullOrEmpty()) multipleAds else cacheAds
    }

    // 2、客户端排名
    private fun rankByClient(
        posId: String,
        maxAdCacheCount: Int,
        multipleAds: CopyOnWriteArrayList<IMultipleAd?>,
        rankRule: RankRuleData,
    ): CopyOnWriteArrayList<IMultipleAd?>? {
        val logPrefix = "rankByClient ===> posId:$posId"
        val startTime = System.currentTimeMillis()
        // The queue is looked up only when recording is on; a null queue means no records are made
        // in this pass.
        val enabled = isRecordEnabled()
        val recordQueue: ConcurrentLinkedQueue<String>? =
            if (enabled) getRecordQueue(posId) else null
        // 原因追踪
        val validAds = ArrayList<IMultipleAd?>()
        // Nulls are dropped. Invalid ads get a TYPE_INVALID record and are kept out of ranking, so
        // they later count as left out of the cap.
        multipleAds.filterNotNull().forEach {
            val adValid = it.isAdValid
            if (!adValid && recordQueue != null) {
                recordQueue.add(genAdRecord(it, RecordType.TYPE_INVALID))
            }
            if (adValid) validAds.add(it)
        }
        AdLogUtils.delayAsyncLog(MultipleAdsBeforeRankLogLambda(logPrefix, validAds, posId))
        val rankedAds = rankByRankRule(posId,rankRule,validAds)

        AdLogUtils.delayAsyncLog(RankResultLogLambda(logPrefix, rankRule, rankedAds, posId))
        // 3.按最大数量返回
        val multipleAdsByMaxCount =
            if (rankedAds.size > maxAdCacheCount)
                // Keeps the first maxAdCacheCount ranked ads; for example, with 5 ranked and a max
                // of 3, positions 0 to 2 remain.
                CopyOnWriteArrayList(rankedAds.subList(0, maxAdCacheCount))
            else CopyOnWriteArrayList(rankedAds)
        AdLogUtils.delayAsyncLog(MaxCountLogLambda(logPrefix, multipleAdsByMaxCount, posId))
        // 4.未加入最大数量中的广告销毁
        recordOutOfMaxCountAds(posId, multipleAds, multipleAdsByMaxCount, recordQueue)
        OverseasAdLoaderLogger.d(
            TAG,
            "rankByClient cost ${System.currentTimeMillis() - startTime}",
            posId
        )
        // The capped list becomes the new pool content in addAds.
        return multipleAdsByMaxCount
    }
    // RankRule ===> rankType and rankOrder ===> rankIds byMap
    private fun rankByRankRule(posId:String,rankRule:RankRuleData,multipleAds:List<IMultipleAd?>):CopyOnWriteArrayList<IMultipleAd?>{
        // A null rankType or rankOrder property would throw here, before the try, out to rankAds.
        var resultAds: List<IMultipleAd?>? = null
        val rankType = rankRule.rankType
        val rankOrder = rankRule.rankOrder
        try {
            when (rankType) {
                // Split mode groups ads by obtainType in order of first appearance, then appends
                // the groups in rankOrder, each sorted by EcpmDescComparator. Example: with order
                // [2, 1] and ads A(type 1), B(type 2), C(type 1), D(type 3), the result is B, then
                // A and C in comparator order. D is left out.
                RankType.RANK_TYPE_SPLIT.value -> {
                    if (rankOrder.isEmpty()) {
                        OverseasAdLoaderLogger.w(TAG, "rankByRankRule ===> rankOrder is null or empty!", posId)
                        resultAds = multipleAds
                    } else {
                        // 1.按原始类型分组 obtainType -> list sortByDescecpm
                        val sortedAds = ArrayList<IMultipleAd?>()
                        val realGroupMap = LinkedHashMap<Int, MutableList<IMultipleAd?>>()
                        multipleAds.forEach { ad ->
                            val type = ad!!.obtainType
                            realGroupMap.getOrPut(type) { mutableListOf() }.add(ad)
                        }
                        AdLogUtils.delayAsyncLog(GroupByObtainTypeLogAction("rankByRankRule ===>", realGroupMap, posId))
                        // 2.按rankOrder顺序遍历分组，合并到结果
                        rankOrder.forEach { type ->
                            realGroupMap[type]?.sortedWith(EcpmDescComparator())?.let { sorted ->
                                sortedAds.addAll(sorted)
                            }
                        }
                        AdLogUtils.delayAsyncLog(SortedByEcpmLogAction("rankByRankRule ===>", sortedAds, posId))
                        resultAds = sortedAds
                    }
                }

                else -> {
                    // 按广告优先级排序
                    resultAds = multipleAds.sortedWith(AdPriorityComparator())
                }
            }
        } catch (e: java.lang.Exception) {
            OverseasAdLoaderLogger.e(TAG, "", e, posId)
        }
        // An empty or null result, for example when no ad's type appears in rankOrder, falls back
        // to an unranked copy of the input.
        if (resultAds.isNullOrEmpty()) return CopyOnWriteArrayList(multipleAds)
        return CopyOnWriteArrayList(resultAds)
    }

    /**
     * value is the last field of each record string made by genAdRecord.
     */
    private enum class RecordType(val value: Int) {
        TYPE_VALID(0), TYPE_NOT_EFFECTIVE(1), TYPE_INVALID(2), TYPE_OUT_OF_MAX_COUNT(3)
    }

    /**
     * Returns the chosen ad together with the record text gathered during the scan. Records queued
     * by earlier ranking are drained into that text first, so they are consumed even if this call
     * throws.
     */
    fun getAd(posId: String): Pair<IMultipleAd, String> {
        val sb:StringBuilder = StringBuilder()
        try {
            val startTime = System.currentTimeMillis()
            val list = memoryAds[posId]
            AdLogUtils.delayAsyncLog(CacheAdPoolBeforeLogLambda(posId, list))
            if (isRecordEnabled()) {
                val previousRank = drainRecords(posId)
                if (!TextUtils.isEmpty(previousRank)) {
                    if (sb.isNotEmpty()) sb.append(RECORD_SEP)
                    sb.append(previousRank)
                }
            }
            // The snapshot fixes what is scanned. Removals from the live list, here or on the
            // coroutine, do not affect the loop.
            val listSnapshot = list?.toList()
            // * 缓存无广告
            if (listSnapshot.isNullOrEmpty()) throw buildEmptyPoolException(posId)
            // * 缓存广告存在
            val invalidAds = ArrayList<IMultipleAd?>()
            // 清除磁盘缓存错误信息
            MixAdDiskCacheManager.clearErrorInfo(posId)
            val finalAd = AtomicReference<IMultipleAd?>()
            // 依次找到第一个有效的广告

            for (ad in listSnapshot) {
                if (ad == null || !ad.isAdValid) {
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.delayAsyncLog(AdNotValidLogLambda(ad, posId))
                    }
                    if (isRecordEnabled() && ad != null) {
                        appendRecord(ad, sb, RecordType.TYPE_INVALID)
                    }
                    invalidAds.add(ad)
                    continue
                }
                if (finalAd.get() == null && ad.isAdEffective) {
                    if (AdLogUtils.isAdLogOpen()) {
                        OverseasAdLoaderLogger.i(TAG, "getEffectiveAd:" + ad.adId, posId)
                    }
                    finalAd.set(ad)
                } else if (AdLogUtils.isAdLogOpen() && !ad.isAdEffective) {
                    OverseasAdLoaderLogger.i(TAG, "ad not effective:" + ad.adId, posId)
                }
                // 如果开启记录，扫描全部队列
                if (isRecordEnabled()) {
                    appendRecord(
                        ad,
                        sb,
                        if (ad.isAdEffective) RecordType.TYPE_VALID else RecordType.TYPE_NOT_EFFECTIVE
                    )
                    // With recording on, the scan continues past the pick so that every ad gets a
                    // record; otherwise the loop stops at the first pick.
                    continue
                }
                if (finalAd.get() != null) {
                    break
                }
            }

            // 移除失效广告
            if (!invalidAds.isEmpty()) {
                // The invalid ads are handed, along with the live list, to
                // RemoveInvalidAdsCoroutine on Dispatchers.IO, so the caller does not wait for
                // them.
                CoroutineScope(Dispatchers.IO).launch(block = RemoveInvalidAdsCoroutine(list, invalidAds, posId))
            }
            // No valid effective ad raises GET_CACHE_POOL_INVALID with the records gathered so far
            // attached.
            val returnAd: IMultipleAd = finalAd.get() ?: throw PoolException(
                ResponseErr.Res.L2.Pool.GET_CACHE_POOL_INVALID
            ).apply { rankInfo = sb.toString() }
            // Removes the chosen ad from the live pool list; the snapshot is not touched.
            list?.remove(returnAd)
            AdLogUtils.delayAsyncLog(CacheAdPoolAfterLogLambda(posId, list, finalAd, startTime))
            return returnAd to sb.toString()
        } catch (e: Exception) {
            // A BaseException is rethrown unchanged, and anything else is wrapped as
            // GET_CACHE_POOL_EXCEPTION. If the result is a PoolException, it receives the record
            // text.
            val exception = e as? BaseException ?: PoolException(
                ResponseErr.Res.L2.Pool.GET_CACHE_POOL_EXCEPTION,
                e.message ?: ""
            )
            exception.let { baseException ->
                (baseException as? PoolException)?.rankInfo = sb.toString()
                throw baseException
            }
        }
    }

    /**
     * Answers whether the pool for posId holds any valid ad with obtain type AD_OBTAIN_TYPE_NET,
     * returning at the first one found. A null posId is looked up as "".
     */
    fun checkCacheAdFromNetInPool(posId: String?, reqContext: ReqContext): Boolean {
        val logStr = AtomicReference<String?>("checkCacheAdFromNetInPool ==> CHECK AD IN MEMORY :")
        try {
            val list = memoryAds[posId ?: ""]
            val memorySize = list?.size ?: NULL_COUNT
            if (AdLogUtils.isAdLogOpen()) {
                logStr.set(logStr.get() + "\nposId:$posId" + " reqId:${reqContext.requestAdParams.reqId}" +
                        "\nmemory ad count:$memorySize")
            }
            if (!list.isNullOrEmpty()) {
                for (ad in list) {
                    val obtainType = AdObtainType.fromValue(ad?.obtainType)
                    val isAdValid = ad?.isAdValid ?: false
                    if (obtainType == AdObtainType.AD_OBTAIN_TYPE_NET && isAdValid) {
                        AdLogUtils.delayAsyncLog(MemoryAdValidLogLambda(logStr, ad, posId))
                        return true
                    } else {
                        AdLogUtils.delayAsyncLog(ObtainTypeSkipLogLambda(logStr, obtainType, ad, posId))
                    }
                }
            }
        } catch (e: Exception) {
            // An exception is logged and the method answers false.
            OverseasAdLoaderLogger.e(TAG, logStr.get() ?: "", e, posId)
        }
        OverseasAdLoaderLogger.i(TAG, "${logStr.get()}  \nhas no valid ad in memory!!!", posId)
        return false
    }

    // 开启排名信息记录辅助
    private fun appendRecord(ad: IMultipleAd, stringBuilder: StringBuilder, type: RecordType) {
        // The separator goes only between records, so the text never starts with "|".
        if (stringBuilder.isNotEmpty()) stringBuilder.append(RECORD_SEP)
        stringBuilder.append(genAdRecord(ad, type))
    }
    // 生成广告记录, 用于排名信息记录
    private fun genAdRecord(ad: IMultipleAd, type: RecordType): String {
        // 复用StringBuilder减少对象创建
        val  builder = builderPool.poll() ?: StringBuilder(64)
        // A record is adId:adSource:ap:obtainType:chainId:type; for example, ad "a1" from source
        // "s", ap "p", obtainType 1, chain "c" and TYPE_INVALID gives "a1:s:p:1:c:2".
        return try {
                builder.apply {
                    // clear() resets a builder that may hold an earlier record from the pool.
                    clear()
                    append(ad.adId).append(':')
                        .append(ad.adSource).append(':')
                        .append(ad.ap).append(':')
                        .append(ad.obtainType).append(':')
                        .append(ad.chainId).append(':')
                        .append(type.value)
                    }.toString()
        }catch (e: Exception) {
            // The fallback builds the same format without the pooled builder.
            OverseasAdLoaderLogger.w(TAG , "genAdRecord.err:${e.message}")
            // 出错时直接拼接字符串返回
            "${ad.adId}:${ad.adSource}:${ad.ap}:${ad.obtainType}:${ad.chainId}:${type.value}"
        } finally {
            // toString has already copied the text, so the builder can be pooled again. Once five
            // are queued, extra builders are dropped.
            if(builderPool.size < 5) {
                builderPool.offer(builder)
            }
        }
    }

    //3.1 记录未加入最大数量中的广告
    private fun recordOutOfMaxCountAds(posId: String, multipleAds: CopyOnWriteArrayList<IMultipleAd?>,
                                       multipleAdsByMaxCount: CopyOnWriteArrayList<IMultipleAd?>,
                                       recordQueue: ConcurrentLinkedQueue<String>?) {
        // Every ad of the full input list that is missing from the capped list is destroyed. This
        // includes invalid ads filtered out earlier and ads whose type is not in rankOrder. Only
        // valid ones are recorded as TYPE_OUT_OF_MAX_COUNT.
        try {
            val ignoreList = ArrayList<IMultipleAd?>()
            multipleAds.forEach { multipleAd ->
                if (!multipleAdsByMaxCount.contains(multipleAd)) {
                    ignoreList.add(multipleAd)
                }
            }
            AdLogUtils.delayAsyncLog(DestroyAdsWithoutRankLogLambda(ignoreList))
            if (ignoreList.isNotEmpty()) {
                if (isRecordEnabled()) { // 记录并销毁超出最大数量的广告
                    // Uses the caller's queue, or fetches the posId queue when none was passed.
                    val queue = recordQueue ?: getRecordQueue(posId)
                    ignoreList.forEach { ad ->
                        if (ad != null && ad.isAdValid) {
                            queue.add(genAdRecord(ad, RecordType.TYPE_OUT_OF_MAX_COUNT))
                        }
                        AdLogUtils.delayAsyncLog(DestroyAdLogLambda(ad))
                        destroyAd(ad)
                    }
                } else {
                    destroyAds(ignoreList)
                }
            }
        } catch (ex: Exception) {
            OverseasAdLoaderLogger.e(
                TAG,
                "",
                ex
            )
        }
    }

    /**
     * Logs each ad and schedules its delayed destroy. Null entries are skipped by destroyAd.
     */
    internal fun destroyAds(ignoreList: List<IMultipleAd?>) {
        ignoreList.forEach {
            AdLogUtils.delayAsyncLog(DestroyAdSecondLogLambda(it))
            destroyAd(it)
        }
    }
}

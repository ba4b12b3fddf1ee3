/*
 * Re-sends stored failed track links through RetryTrackLinkManager. uploadRetryData is throttled
 * by a cloud-configured interval and by the manager's isUploading flag. It takes a copy of the
 * stored list, keeps records that are still in their window, allowed to retry and have attempts
 * left, then decrements retry counts. It reports each kept record with its own callback. Each
 * callback deletes the record from disk when no link failed again or no attempts remain,
 * optionally reports the new link results, and the last callback of the round clears isUploading.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IReportErrorCallback
import com.ixtavio.overseas.ad.api.MixConstants
import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * 重试数据上传器
 */
class RetryDataUploader {
    companion object {
        private const val TAG = "RetryDataUploader"

        fun create(): RetryDataUploader {
            return RetryDataUploader()
        }
    }

    // 重试数据管理器
    private val manager = RetryTrackLinkManager

    /**
     * 上传重试数据
     */
    fun uploadRetryData() {
        AdLogUtils.d(TAG, "updateRetryTrackLink ===> ")
        val isForbidden = isUploadForbidden()

        // isForbidden is evaluated first, so the interval is refreshed from cloud config even when
        // an upload is already running.
        if (manager.isUploading || isForbidden) {
            AdLogUtils.w(
                TAG,
                "updateRetryTrackLink ===> return !! isUploading:${manager.isUploading} forbiddenByInTimeInterval:${isForbidden} "
            )
            return
        }
        // Set before any work; it is cleared either in the empty-list branch below or by the last
        // report callback.
        manager.isUploading = true
        // 记录更新时间戳
        manager.lastUploaderTime = System.currentTimeMillis()
        // 从当前重试列表中获取有效数据
        val retryList = manager.getRetryListCopy()
        val validList = filterValidData(retryList)
        // 如果列表为空，直接返回
        if (validList.isEmpty()) {
            // With no valid records, every record in the copy is invalid and all of them are
            // removed.
            removeInvalidData(retryList)
            manager.isUploading = false
            AdLogUtils.w(
                TAG,
                "updateRetryTrackLink ===> return !! validList.isEmpty()",
            )
            return
        }

        // 重试列表中每条数据的重试次数递减
        manager.retryListEachDecrement()

        // 回调完成计数器
        val count = AtomicInteger(0)
        val totalCount = validList.size
        AdLogUtils.d(TAG, "updateRetryTrackLink ===> totalCount=${totalCount}")
        validList.forEach { item ->
            val trackType = getLinkTypeName(item.linkType)
            // 使用监测工具类上报数据
            MonitorReportUtils.reportTrack(
                trackType,
                true,
                item.getEventUrlList(),
                item.clickArea, item.evtType, item.monitorEvent,
                RetryDataUploaderReportCallback(item, this, count, totalCount)
            )
        }
    }

    private fun toLogString(dataList: List<RetryTrackData>): String {
        val buffer = StringBuffer()
        dataList.forEachIndexed { index, item ->
            buffer.append("index:${index}  ${item.simpleLogInfo()}")
        }
        return buffer.toString()
    }

    /**
     * 根据状态码获取类型名称
     */
    private fun getLinkTypeName(linkType: Int): String {
        // Unknown link types map to an empty type name.
        return when (linkType) {
            MixConstants.TRACK_EVENT_EXPOSE -> "mix_fr_expose"
            MixConstants.TRACK_EVENT_CLICK -> "mix_fr_click"
            MixConstants.TRACK_EVENT_DOWNLOAD -> "mix_fr_down"
            else -> ""
        }
    }

    /*
     * 逐一过滤无效数据：
     * 1. 当前时间与上报失败时间的差值需在有效时长内
     * 2. 需允许重试
     * 3. 剩余重试次数需大于0
     * 以上条件都满足，才继续重试
     */
    private fun filterValidData(dataList: List<RetryTrackData>): List<RetryTrackData> {
        val currentTimestamp = System.currentTimeMillis()
        if (AdLogUtils.isAdLogOpen()) {
            val currentTime = Date(currentTimestamp)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            AdLogUtils.i(TAG, "filterValid currentTime -->${sdf.format(currentTime)}")
        }
        // 创建一个新的列表来存储有效的重试数据
        val validRetryData = mutableListOf<RetryTrackData>()
        dataList.forEach { retryData ->
            // 计算重试窗口时长（毫秒）
            val retryWindowDuration = retryData.validMinutes * 60000
            // 判断是否在有效期内
            val isWithinExpiry = (currentTimestamp - retryData.reportFailTime) < retryWindowDuration
            // 判断是否允许重试
            val isRetryAllowed = retryData.needRetry
            // 判断剩余重试次数是否大于0
            val isWithinRetryLimit = retryData.retryCount > 0
            AdLogUtils.d(
                TAG,
                "filterValidRetryData -->posId=${retryData.posId} isWithinExpiry=$isWithinExpiry isRetryAllowed=$isRetryAllowed isWithinRetryLimit=$isWithinRetryLimit"
            )
            // 验证所有条件，满足条件的重试数据才被保留
            val isValidRetry = isWithinExpiry && isRetryAllowed && isWithinRetryLimit
            if (isValidRetry) {
                validRetryData.add(retryData)
            }
        }
        // The full before/after dump is built inside the delayed block rather than here.
        AdLogUtils.delayAsyncLog {
            AdLogUtils.d(
                TAG, "filterValidRetryData -->\n" +
                        " original data is: ${dataList.size} ${toLogString(dataList)}\n" +
                        " result is ${validRetryData.size} ${toLogString(validRetryData)}"
            )
        }
        return validRetryData
    }

    /**
     * 判断上报是否被时间间隔限制
     */
    private fun isUploadForbidden(): Boolean {
        // A zero timestamp means no upload has run yet, so the first call is never throttled.
        if (manager.lastUploaderTime == 0L) {
            return false
        }
        val now = System.currentTimeMillis()
        // The interval is re-read from cloud config on every check and stored back on the manager.
        manager.UPLOADER_TIME_INTERVAL = CloudJsonConfigDelegate.getRetryTrackTimeInterval()
        AdLogUtils.d(TAG, "RetryTrackLinkManager.UPLOADER_TIME_INTERVAL=${manager.UPLOADER_TIME_INTERVAL}")
        // Example: with an interval of 60000 ms and the last upload 30 s ago, the upload is
        // forbidden.
        return now - manager.lastUploaderTime < manager.UPLOADER_TIME_INTERVAL
    }


    /**
     * 删除无效的重试数据
     */
    private fun removeInvalidData(invalidList: List<RetryTrackData>) {
        manager.removeAllTrackLink(invalidList)
    }

    /**
     * 报告回调类
     */
    class RetryDataUploaderReportCallback(
        private val data: RetryTrackData,
        private val uploader: RetryDataUploader,
        private val counter: AtomicInteger,
        private val totalCount: Int
    ) : IReportErrorCallback {

        override fun onReportErrorCallback(errorLinks: List<Pair<String, Int>>?) {
            // Keeps every reported pair, including code-0 successes, for the metric report below.
            val retryTrackLinks = FormatTrackLinksUtils.toRetryTrackLinks(errorLinks)
            // Only links that failed again remain; null means this retry fully succeeded.
            val filteredLinks = FormatTrackLinksUtils.filterErrorLinks(retryTrackLinks)
            // 如果没有失败链接或者重试次数已用完，从磁盘删除
            if (filteredLinks.isNullOrEmpty() || data.retryCount == 0) {
                uploader.manager.removeRetryDataToDisk(data)
            }

            if (data.metricSwitch) {
                // linkBean is replaced with this round's full result list, successes included,
                // before it is reported.
                data.linkBean.clear()
                if (retryTrackLinks != null) {
                    data.linkBean.addAll(retryTrackLinks)
                }
                MixReportUtils.reportTrackLinkUpdateResult(ContextHelper.getAppContext()!!, data)
            }
            // 检查是否所有重试都已完成
            if (counter.incrementAndGet() == totalCount) {
                uploader.manager.isUploading = false
            }
        }
    }
}

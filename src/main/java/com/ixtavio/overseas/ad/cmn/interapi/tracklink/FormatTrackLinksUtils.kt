/*
 * Converts the failed-link results of a track report into retry records and pipe-joined log
 * strings. buildRetryTrackData turns one ad's failed links into a RetryTrackData, or null when
 * nothing failed or building throws. The remaining helpers format or filter link/code pairs, and
 * RetryDataUploader's callback uses them to decide whether a retried record is finished.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackLinkData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatTrackLinksUtils {

    fun buildRetryTrackData(
        errorLinks: List<Pair<String, Int>?>?,
        adData: IAdEntity, linkType: Int, mClickArea: String, mEvtType: String,
        mMonitorEvent: MonitorTrackEvent?, posIdInfoData: PosIdInfoData?
    ): RetryTrackData? {
        try {
            // Null pairs and pairs with code 0 are dropped, so [("a",0),("b",404)] yields one
            // RetryTrackLinkData for "b".
            val errorLinkList = errorLinks?.filterNotNull().orEmpty()
                .filter { it.second != 0 }
                .map { RetryTrackLinkData(it.first, it.second) }
            // No failed link means no retry record, so callers get null rather than an empty
            // record.
            if (errorLinkList.isEmpty()) {
                return null
            }

            // 从广告数据获取监测链接
            val trackData = adData.getTrackEventList(linkType).first()

            // 创建RetryTrackData
            val retryTrackData = RetryTrackData(
                trackData.validMinutes,
                trackData.isNeedRetry,
                trackData.metricSwitch(),
                System.currentTimeMillis(),
                3,
                adData.traceId,
                adData.reqId,
                adData.id,
                adData.posId,
                adData.typeCode,
                adData.chainId,
                adData.admSource,
                adData.adSource,
                adData.mediaTransparency,
                linkType,
                posIdInfoData?.strategyId ?: "",
                adData.placementId
            ).apply {
                // 更新为实际失败的链接
                linkBean.addAll(errorLinkList)
            }

            retryTrackData.clickArea = mClickArea
            retryTrackData.evtType = mEvtType
            retryTrackData.monitorEvent = mMonitorEvent
            // The formatted failure time is only built when ad logging is on.
            if (AdLogUtils.isAdLogOpen()) {
                val reportTime = Date(retryTrackData.reportFailTime)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                AdLogUtils.i(TAG, "reportFailTime -->${sdf.format(reportTime)}")
            }

            return retryTrackData

        } catch (e: Exception) {
            AdLogUtils.w(TAG, e)
        }
        return null
    }

    private const val TAG = "FormatTrackLinksUtils"

    @JvmStatic
    fun formatTrackLinks(errorLinks: List<Pair<String, Int>?>?): String {
        // Nulls and blank links are skipped; each remaining link is passed through
        // getDomainNameAndPath, URL-encoded and suffixed with ":code", then all are joined with
        // "|", e.g. two links with codes 404 and 500 give "enc1:404|enc2:500".
        return errorLinks.orEmpty().filterNotNull().filter { it.first.isNotBlank() }
            .joinToString("|") { item ->
                val encodeTrackLink =
                    UrlCoderTool.encode(AdCmnUtils.getDomainNameAndPath(item.first))
                "$encodeTrackLink:${item.second}"
            }
    }


    @JvmStatic
    fun formatTrackLinksFromBean(beans: List<RetryTrackLinkData>?): String {
        // Same format as formatTrackLinks, but reads trkLink and errCode from stored retry beans.
        return beans.orEmpty().filter { it.trkLink.isNotBlank() }
            .joinToString("|") { "${UrlCoderTool.encode(AdCmnUtils.getDomainNameAndPath(it.trkLink))}:${it.errCode}" }
    }

    /**
     * 过滤出错误的追踪链接
     */
    fun filterErrorLinks(retryTrackLinks: List<RetryTrackLinkData>?): List<RetryTrackLinkData>? {
        // Returns null, not an empty list, when the input is null or every code is 0, so callers
        // can test with isNullOrEmpty.
        return retryTrackLinks?.filter { it.errCode != 0 }?.takeIf { it.isNotEmpty() }
    }

    fun toRetryTrackLinks(errorLinks: List<Pair<String, Int>?>?): List<RetryTrackLinkData>? {
        // Unlike buildRetryTrackData, code-0 (successful) pairs are kept here; only null pairs are
        // removed, and an empty result becomes null.
        return errorLinks.orEmpty().filterNotNull()
            .map { linkData -> RetryTrackLinkData(linkData.first, linkData.second) }.takeIf { it.isNotEmpty() }
    }

}

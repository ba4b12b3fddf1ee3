/*
 * Holds one retry record for tracking-link reports that failed: request and ad metadata plus a
 * list of links, each with an error code. getEventUrlList reduces those links to their URL
 * strings. simpleLogInfo builds a compact log line that cuts each link to its first 50 characters.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity

import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

data class RetryTrackData(
    val validMinutes: Int,
    val needRetry: Boolean,
    var metricSwitch: Boolean,
    val reportFailTime: Long,
    var retryCount: Int,
    val traceId: String?,
    val reqId: String?,
    val id: String?,
    val posId: String?,
    val typeCode: String?,
    val chainId: String?,
    val admSource: Int,
    val adSource: String?,
    val mediaTransparency: String?,
    val linkType: Int,
    val stgId : String?,
    val placementId : String?
) {
    /**
     * These body fields are not constructor parameters, so the generated equals, hashCode, copy
     * and toString ignore them, and callers fill them after construction.
     */
    val linkBean = ArrayList<RetryTrackLinkData>()
    var monitorEvent: MonitorTrackEvent? = null
    var clickArea = ""
    var evtType = ""
    fun getEventUrlList(): List<String>? {
        // Returns null, not an empty list, when there are no links; if an exception stops the
        // loop, the URLs gathered so far are still returned.
        return if (linkBean.isNotEmpty()) {
            val trackList: MutableList<String> = ArrayList()
            try {
                linkBean.forEach { track ->
                    trackList.add(track.trkLink)
                }
            } catch (e: Exception) {
                AdLogUtils.w("AdData", "getEventUrlList ====>", e)
            }
            trackList
        } else null
    }

    fun simpleLogInfo(): String {
        val linkDataBuilder = StringBuffer()
        linkBean.forEachIndexed { index, data ->
            var trackLink = data.trkLink.take(50)
            linkDataBuilder.append("index:$index, errCode:${data.errCode} trkLink:${trackLink}")
        }
        return "RetryTrackData(validMinutes=$validMinutes, needRetry=$needRetry, metricSwitch=$metricSwitch, reportFailTime=$reportFailTime, retryCount=$retryCount, traceId=$traceId, posId=$posId, reqId=$reqId, id=$id," +
                " , typeCode=$typeCode, linkType=$linkType, linkBean=$linkDataBuilder)"
    }
}

/*
 * Immutable record that ties an activity name and position id to a display delay, a location type,
 * and optional location and size data.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class AutoDisplayAdPageData(
        val activityName: String,
        val posId: String,
        val displayDelay: Long,
        val locationType:Int,
        val displayLocation:DisplayLocationData?,
        val autoDisplayAdSize: DisplayAdSizeData?
)

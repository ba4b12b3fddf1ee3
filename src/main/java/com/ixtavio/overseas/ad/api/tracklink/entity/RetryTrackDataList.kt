/*
 * Holds a list of retry records in one object; the list defaults to empty.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity

data class RetryTrackDataList(
    var list: List<RetryTrackData> = listOf()
)

/*
 * Pairs one tracking link with the error code recorded for it; both fields are mutable.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity

data class RetryTrackLinkData(
    var trkLink: String,
    var errCode: Int
)

/*
 * Immutable pair of an erid and an advertiser info URL, compared by value.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class ComplianceInfo(
    val erid: String,
    val advertiserInfoUrl: String
)

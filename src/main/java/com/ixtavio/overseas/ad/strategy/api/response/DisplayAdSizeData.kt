/*
 * Immutable width and height pair for an ad size, compared by value.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class DisplayAdSizeData(
    val width: Int,
    val height: Int,
)

/*
 * Enumerates two rank types with integer values: split is 0 and all is 1.
 */
package com.ixtavio.overseas.ad.strategy.api.response

enum class RankType(val value: Int) {
    RANK_TYPE_SPLIT(0),
    RANK_TYPE_ALL(1),
}

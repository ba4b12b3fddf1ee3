/*
 * Turns an optional RankRule into a checked rank type and order. When the rule is missing, invalid
 * or fails to parse, it falls back to the split type with order 0, 1, 2. The init block checks the
 * rule through verifyRankRule and verifyRankOrder, then builds statInfo from the type, a colon and
 * the order joined by dashes.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import android.util.Log

import com.ixtavio.overseas.ad.biz.strategy.proto.RankRule

data class RankRuleData(val rankRule: RankRule?) {
    companion object {
        const val TAG = "RankRuleData"

        const val RANK_ORDER_SEPARATOR = "|"
    }

    /**
     * Declared before init, so these defaults are already set when the init block reads them.
     */
    private val RANK_TYPE_DEFAULT = RankType.RANK_TYPE_SPLIT.value
    private val RANK_ORDER_DEFAULT = listOf(0, 1, 2)


    var rankType: Int = 0
    var rankOrder = emptyList<Int>()
    var statInfo: String = ""
        private set

    init {
        try {
            if (verifyRankRule(rankRule)) {
                this.rankType = rankRule?.rankType ?: RANK_TYPE_DEFAULT
                // Only the split type gets an order; a valid rule of any other type keeps an empty
                // rankOrder.
                if (this.rankType == RankType.RANK_TYPE_SPLIT.value) {
                    this.rankOrder =
                        rankRule?.rankOrder?.split(RANK_ORDER_SEPARATOR)?.map { it.toInt() }
                            ?: RANK_ORDER_DEFAULT
                }
            } else {
                this.rankType = RANK_TYPE_DEFAULT
                this.rankOrder = RANK_ORDER_DEFAULT
            }
        } catch (e: Exception) {
            // A non-number in rankOrder makes toInt throw, which lands here and resets both fields
            // to the defaults.
            Log.e(TAG, "", e)
            this.rankType = RANK_TYPE_DEFAULT
            this.rankOrder = RANK_ORDER_DEFAULT
        }

        try {
            statInfo = this.rankType.toString() + ":" + this.rankOrder.joinToString("-")
        } catch (e: Exception) {
            Log.w(TAG, "gen statInfo err:${e.message}", e)
        }
    }

    override fun toString(): String {
        return "RankRuleData(rankRule=$rankRule, rankType=$rankType, rankOrder='$rankOrder')"
    }


    /**
     * Rejects a null rule; a split rule also needs a valid order, while other types pass
     * unchecked.
     */
    private fun verifyRankRule(rankRule: RankRule?): Boolean {
        if (rankRule == null
            || (rankRule.rankType == RankType.RANK_TYPE_SPLIT.value
                    && !verifyRankOrder(rankRule.rankOrder))
        ) {
            return false
        }
        return true
    }


    private fun verifyRankOrder(rankOrder: String?): Boolean {
        val rankOrderList =
            rankOrder?.split(RANK_ORDER_SEPARATOR)?.map { it.toInt() }
        // Example: "2|0" passes this check, while "1|1" fails on duplicates and "0|1|2|3" fails on
        // size.
        if (rankOrderList == null || rankOrderList.isEmpty() || rankOrderList.size > 3
            || rankOrderList.size != rankOrderList.distinct().size
        ) {
            return false
        }
        rankOrderList.apply {
            if (this.isNotEmpty()) {
                this.forEach {
                    // Because forEach is inline, this returns from verifyRankOrder itself: one
                    // value that matches no AdObtainType entry rejects the whole order.
                    if (!AdObtainType.entries.map { value -> value.value }.contains(it)) {
                        return false
                    }
                }
            }
        }
        return true
    }


}

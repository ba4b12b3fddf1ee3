/*
 * Extension helpers turn Pangle's cpm values into figures scaled by 100, for display and for
 * reporting. Both report forms go through getReportEcpm. It returns a marker string, not an
 * exception, when the value is missing or cannot be parsed.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * desc: 获得dsp上报的ecpm cpm乘以100取整
 */
fun PAGAdEcpmInfo?.getReportEcpm(): String {
    // A cpm of 1.234 becomes 123.4, is truncated to 123 and is returned as "123". A null receiver
    // or a null cpm gives "ECPM_NULL".
    return try {
        (this?.cpm?.toDouble()?.times(100))?.toInt()?.toString() ?: "ECPM_NULL"
    } catch (e: Exception) {
        AdLogUtils.w("PAGAdEcpmInfo.getReportEcpm", e)
        "ECPM_PARSE_ERR"
    }
}

fun PangleAd?.getShowEcpm(): Float {
    return try {
        // Unlike the report form, the scaled show value keeps its fraction: 1.234 gives 123.4. Any
        // missing link or a failed conversion falls back to 0.
        this?.pagRevenueInfo?.showEcpm?.cpm?.toDouble()?.times(100)?.toFloat() ?: 0F
    } catch (e: Exception) {
        0F
    }

}

fun PangleAd?.getShowEcpmForReport(): String {
    return this?.pagRevenueInfo?.showEcpm?.getReportEcpm() ?: "ECPM_NULL"
}

/**
 * desc: 获得dsp上报的ecpm cpm乘以100取整
 */

fun PangleAd?.getWinEcpm(): Int {
    return try {
        // Here the win value is truncated to an Int, so 1.239 gives 123. A missing value or a
        // failure gives 0.
        this?.pagRevenueInfo?.winEcpm?.cpm?.toDouble()?.times(100)?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }

}

fun PangleAd?.getWinEcpmForReport(): String {
    return this?.pagRevenueInfo?.winEcpm?.getReportEcpm() ?: "ECPM_NULL"
}

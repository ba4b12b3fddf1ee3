/*
 * Converts dp to pixels by the display density and truncates the result: 10 dp at density 2.75
 * gives 27.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context

fun Context.dp2px(dp: Int): Int {
    val scale: Float = resources.displayMetrics.density
    return (dp * scale).toInt()
}

/*
 * Converts dp to pixels using the context's display density.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.ScreenUtil
 */
object ScreenUtil {
    @JvmStatic
    fun dp2px(
        context: Context?,
        dp: Int
    ): Int {
        // A null context gives scale 0, so the result is 0. With density 2.75, 10 dp gives 27.5,
        // which is truncated to 27.
        val scale = context?.resources?.displayMetrics?.density ?: 0f
        return (dp * scale).toInt()
    }
}

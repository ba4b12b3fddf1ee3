/*
 * Wraps a Runnable as a suspend callable that runs it inline and logs, rather than rethrows, any
 * exception.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class RunnableLambda(val runnable: Runnable) {

    suspend operator fun invoke() {
        try {
            runnable.run()
        } catch (e: Exception) {
            AdLogUtils.e("MixChannelDiskCacheHelper", e)
        }
    }

}

/*
 * Wraps a call that loads the request position's disk-cached ads into the pool as a suspend task;
 * the CoroutineScope it receives is unused.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import kotlinx.coroutines.CoroutineScope

internal class DiskCacheInitTask(private val context: ChannelReqContext) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Load the disk-cached ads of this position into the pool
            MixChannelDiskCacheHelper.initDiskCacheIntoPool(context.posIdInfoData)
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so the calling code carries on.
            AdLogUtils.e(MixChannelLoaderPro.tag, e)
        }
    }
}

/*
 * Runs after an ad load and starts a background preload when the ad pool has no net-fetched ad for
 * the same ad position. If any configured channel is not ADSERVER, it waits five seconds first.
 * Only an ADSERVER-only setup proceeds at once. Each of the two stages catches and logs its own
 * exceptions. A failure or cancellation during the wait returns early and skips the preload
 * entirely.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.AdPoolCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class BaseAdLoaderProPreloadAdWhenAdLoadClosure(
    private val reqContext: ReqContext,
    private val adLoader: BaseAdLoaderPro<*, *>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 1. check current request can preload ad
        try {
            // Stays true unless some channel differs from ADSERVER. An empty channel list also
            // leaves it true, so there is no wait.
            var onlyAdServer = true
            for (channelPosInfoData in reqContext.posIdInfoData.channelPosInfoDataList) {
                if (channelPosInfoData.channel != Channel.ADSERVER.value) {
                    onlyAdServer = false
                    break
                }
            }
            AdLogUtils.d(adLoader.tag, "preloadAdWhenAdLoad.onlyAdServer:$onlyAdServer")
            if (!onlyAdServer) {
                delay(5 * 1000L) // wait 5 seconds to preload ad if not only ads server request
            }
        } catch (e: Exception) {
            AdLogUtils.e(adLoader.tag, e)
            return
        }
        // 2. Check whether there are preloaded ads, and if not, preload ads in the background
        try {
            // A true result means an ad is already pooled for this adPosId, so no preload is
            // started.
            val hasPreloadedAd =
                AdPoolCache.checkCacheAdFromNetInPool(reqContext.posIdInfoData.adPosId, reqContext)
            AdLogUtils.d(adLoader.tag, "preloadAdWhenAdLoad.needPreload:${!hasPreloadedAd}")
            // 3. do preload if need
            if (!hasPreloadedAd) {
                // Builds new params from the original request through newBuilderWithReqId. Marking
                // the type as SDK_INTERNAL_REQUEST_WHEN_LOAD_AD tells this preload apart from a
                // media-initiated request.
                val reqAdParams =
                    reqContext.requestAdParams
                        .newBuilderWithReqId()
                        .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_WHEN_LOAD_AD)
                        .build()
                // Wraps the new params with the same posIdInfoData, so the preload targets the
                // same position and channels as the load that triggered it.
                adLoader.preLoadAdAsync(
                    ReqContext(
                        reqAdParams,
                        reqContext.posIdInfoData
                    ), true
                )
            }
        } catch (e: Exception) {
            AdLogUtils.e(adLoader.tag, e)
        }
    }
}

/*
 * Converts the ads of every position in a map into pool entries for the request's position, as a
 * suspend task whose CoroutineScope goes unused. For each position it copies the ad list and drops
 * the given ad from the copy. It then transforms and pools each remaining ad, or, when resources
 * are needed, only those whose resources are ready.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import kotlinx.coroutines.CoroutineScope

internal class TransformAndAddTask(
    private val context: ChannelReqContext,
    private val posMap: Map<String, AdPosData>,
    private val ad: AdData,
    private val needResource: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Declared outside the try so the outer catch can pass it to the logger, even if reading
        // the id throws.
        var adPosId = ""
        try {
            adPosId = context.posIdInfoData.adPosId
            posMap.forEach { posIt ->
                val newAds = posIt.value.ads.toMutableList()
                // Removes only the first element equal to ad, so any duplicates stay and get
                // pooled.
                if (newAds.remove(ad)) {
                    OverseasAdLoaderLogger.d(MixChannelLoaderPro.tag, "transformAdAndAddToPool.remove:${ad.id}", adPosId)
                }
                // This parameter shadows the field, so here ad is the ad being pooled.
                newAds.forEach { ad ->
                    try {
                        if (needResource) {
                            // Only pool the ad once its resources are available
                            ContextHelper.getAppContext()?.let {
                                val resourceReady =
                                    MixChannelResourceHelper.checkAndLoadResourceSync(it, ad)
                                if (resourceReady) {
                                    MixChannelLoaderPro.addToPool(context.posIdInfoData, MixChannelLoaderPro.transformAd(ad))
                                }
                            }
                        } else {
                            MixChannelLoaderPro.addToPool(context.posIdInfoData, MixChannelLoaderPro.transformAd(ad))
                        }
                    } catch (ex: Exception) {
                        // One ad failing is logged as a warning and the loop continues with the
                        // next.
                        OverseasAdLoaderLogger.w(MixChannelLoaderPro.tag, "transformAd.addToPool.err:${ex.message}", adPosId)
                    }
                }
            }
        } catch (ex: Exception) {
            OverseasAdLoaderLogger.e(MixChannelLoaderPro.tag, ex, adPosId)
        }
    }
}

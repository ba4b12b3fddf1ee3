/*
 * Binds a position id and a default listener, so callers can start icon ad loads and take cached
 * batches through IconAdsEntryManager.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.iconads

import com.ixtavio.overseas.ad.api.IIconAdsListener
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

class IconAdsLoader(
    private val posId: String?,
    private val listener: IIconAdsListener?,
) {
    fun loadAd(request: ReqNativeAdParams?) = loadAd(request, listener)

    fun loadAd(request: ReqNativeAdParams?, listener: IIconAdsListener?) {
        IconAdsEntryManager.loadIconAds(posId, request, listener)
    }

    /**
     * Removes the returned batch from the shared queue; the next call gets the following batch or
     * null.
     */
    fun getCache() : IconAdsCache? {
        return IconAdsEntryManager.getIconAdsCache(posId)
    }
}

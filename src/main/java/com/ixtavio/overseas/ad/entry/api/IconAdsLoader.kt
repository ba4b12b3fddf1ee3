/*
 * Public facade over the internal icon ads loader. One inner instance is built per facade with the
 * given position and listener, and every method forwards to it unchanged.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IIconAdsListener
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.interapi.iconads.IconAdsCache
import com.ixtavio.overseas.ad.entry.nv.interapi.iconads.IconAdsLoader as IconAdsLoaderImpl

class IconAdsLoader(adPosition: String?, listener: IIconAdsListener?) {
    private var impl: IconAdsLoaderImpl = IconAdsLoaderImpl(adPosition, listener)

    /**
     * May return null; the cache is returned as the inner loader holds it.
     */
    fun loadCacheIconAds(): IconAdsCache? {
        return impl.getCache()
    }

    fun loadIconAds(request: ReqNativeAdParams?) {
        impl.loadAd(request)
    }

    fun loadIconAds(request: ReqNativeAdParams?, listener: IIconAdsListener?) {
        impl.loadAd(request, listener)
    }
}

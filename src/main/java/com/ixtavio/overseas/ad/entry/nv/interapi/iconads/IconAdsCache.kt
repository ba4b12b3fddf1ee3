/*
 * Holds the ad-and-view pairs loaded together for one position id; hasValidAd is true when any
 * pair's ad reports itself valid, and false for an empty list.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.iconads

data class IconAdsCache(
    val posId: String,
    val cacheList: List<IconAdWithView>
){
    fun hasValidAd() : Boolean {
        if (cacheList.isEmpty()) return false
        var hasValid = false
        cacheList.forEach {
            if (it.ad.isAdValid()) {
                hasValid = true
            }
        }
        return hasValid
    }

    override fun toString(): String = "IconAdsListBean(adPosId=$posId, adCacheList=$cacheList)"
}

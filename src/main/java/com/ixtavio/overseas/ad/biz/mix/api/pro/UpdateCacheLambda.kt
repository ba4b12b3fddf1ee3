/*
 * A suspend callable that writes fresh mix ad data to the disk cache for one position; any
 * exception is only logged, so a failed write never reaches the caller.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData

internal class UpdateCacheLambda(val posId: String, val data: MixAdData) {

    suspend operator fun invoke() {
        try {
            AdLogUtils.d("MixChannelDiskCacheHelper", "update MixAdData Cache  posID=$posId")
            MixAdDiskCacheManager.saveMixData(data, posId)
        } catch (e: Exception) {
            AdLogUtils.e("MixChannelDiskCacheHelper", e)
        }
    }

}

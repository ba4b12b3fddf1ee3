/*
 * A deferred log callback that MixAdDataHelper queues for each fully built ad. It prints the
 * parsed AdData, at error level when the material lists look wrong and at debug level otherwise.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import com.heytap.ad.show.gateway.overseas.MatData
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

internal class MixAdLogTask(
    private val adData: AdData,
    private val mats: List<MatData>?,
    private val tag: String,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        adData.run {
            // this.mats is the converted list on AdData, and the other is the raw response list. A
            // non-empty raw list whose entries were all skipped still leaves an empty converted
            // list, so it takes the debug branch.
            if (this.mats == null || this@MixAdLogTask.mats.isNullOrEmpty()) {
                //只精准打印材料有问题的日志
                OverseasAdLoaderLogger.e(
                    "MixAdDataHelper",
                    "$tag index:$index mat is wrong!!, parse mixAd data is：${this}"
                )
            } else {
                OverseasAdLoaderLogger.d(
                    "MixAdDataHelper",
                    "$tag index:$index parse mixAd data is：${this}"
                )
            }
        }
    }
}

/*
 * Holds one cache failure record (ad ID, how the ad was obtained, numeric error code); the second
 * constructor stores a BaseErr's value.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.cache

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

internal data class CacheErrorInfo(val adID: String, val obtainType: AdObtainType, val code: Int) {
    constructor(adID: String, obtainType: AdObtainType, code: ResponseErr.BaseErr)
            : this(adID, obtainType, code.value)
}

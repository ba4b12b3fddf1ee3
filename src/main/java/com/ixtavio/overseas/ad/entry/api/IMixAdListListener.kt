/*
 * Callback contract for mixed-format loads: one list of ad data on success, or an error result
 * through onError.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IBaseAdListener
import com.ixtavio.overseas.ad.api.IErrorResult

interface IMixAdListListener : IBaseAdListener {
    fun onMixAdListLoad(adDataList: List<IAdData>)
    override fun onError(errorResult: IErrorResult)
}

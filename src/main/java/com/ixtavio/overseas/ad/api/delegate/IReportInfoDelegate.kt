/*
 * Builds a report info string from a single ad or from a list of ad entities. Both accept null
 * input and may return null.
 */
package com.ixtavio.overseas.ad.api.delegate

import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd

interface IReportInfoDelegate {
    fun getAdInfo(multipleAd: IBaseAd?) :String?
    fun getAdInfo(adDataList: List<IAdEntity>?) :String?
}

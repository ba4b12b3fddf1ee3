/*
 * Mutable report payload of six strings that all default to empty; @JvmOverloads gives Java
 * callers constructors that accept only leading arguments and leave the rest empty.
 */
package com.ixtavio.overseas.ad.api.entity

/**
 * @FileName: com.ixtavio.overseas.ad.api.entity.MixReportData
 * @Description: report data
 */
data class MixReportData @JvmOverloads constructor(
    var adId: String = "",
    var admSource: String = "",
    var offlineShow: String = "",
    var posType: String = "",
    var posStyle: String = "",
    var matSpec: String = ""
) {
    override fun toString(): String {
        return "MixReportData(adId=$adId, admSource=$admSource, offlineShow=$offlineShow, posType=$posType, posStyle=$posStyle, matSpec=$matSpec)"
    }
}

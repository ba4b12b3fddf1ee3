/*
 * Reads the ro.oplus.product.series system property once and caches it under synchronization.
 */
package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.OsPropertiesUtil
 */
object OsPropertiesUtil {
    private val notInitValue = "NULL"
    private var oplusSeries: String = "NULL"

    /**
     * 读取手机系统的属性 ro.oplus.product.series
     *
     * @return String oplusSeriesVar
     */
    @JvmStatic
    @Synchronized
    fun getOplusSeriesProperty(): String {
        // "NULL" marks the cache as unread, so a property whose value is exactly that text is read
        // again on every call.
        if (oplusSeries == notInitValue) {
            oplusSeries = OSPropertyTool.getProperty("ro.oplus.product.series")
        }
        return oplusSeries
    }
}

/*
 * Supplies values from a cloud JSON config: the interval between report retries, and switches for
 * per-region TC string parsing and European ad tracking.
 */
package com.ixtavio.overseas.ad.api.delegate

interface ICloudJsonConfigDelegate {

    /**
     * 获取上报重试的间隔时间
     */
    fun getRetryTrackTimeInterval(): Int

    /**
     * 该地区是否启用TC String解析
     */
    fun enableTCStringRegionParsing(region: String): Boolean

    /**
     * 是否开启欧洲地区广告追踪配置
     */
    fun openEuropeanAdTracking(): Boolean
}

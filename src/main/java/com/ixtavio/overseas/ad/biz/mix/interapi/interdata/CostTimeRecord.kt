/*
 * Holds per-stage request durations, each -1 until set, and an isOverTime flag that is volatile so
 * writes show across threads.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.interdata

data class CostTimeRecord(
    var prepareRequestCostTime:Long = -1L, //准备请求耗时
    var netCostTime:Long = -1L, //请求耗时
    var unzipResponseCostTime:Long = -1L, //解压耗时
    var parseResponseCostTime:Long = -1L, //解析耗时
    var preloadResourceCostTime:Long = -1L, //缓存耗时
    var totalCostTime:Long = -1L, //总耗时

    @Volatile
    var isOverTime: Boolean = false, //超时没有
) {

}

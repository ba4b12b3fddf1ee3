/*
 * Implements ICloudJsonConfigDelegate as a singleton that passes each query straight to
 * CloudJsonConfigUtil. Callers of the interface can read the cloud JSON settings this way without
 * depending on the util directly.
 */
package com.ixtavio.overseas.ad.strategy.api.delegate

import com.ixtavio.overseas.ad.api.delegate.ICloudJsonConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

/**
 * @FileName：com.ixtavio.overseas.ad.strategy.api.delegate.CloudJsonConfigDelegateImpl.kt
 * @Description Cloud json config util implement
 */
object CloudJsonConfigDelegateImpl : ICloudJsonConfigDelegate {
    /*
    * 获取失败的广告重新上报的时间间隔
    */
    override fun getRetryTrackTimeInterval(): Int {
        // The value passed in is 10 * 60 * 1000 = 600000, which is ten minutes when read as
        // milliseconds.
        return CloudJsonConfigUtil.getRetryTrackTimeInterval(10 * 60 * 1000)
    }

    /**
     * 是否是欧洲广告上报
     */
    override fun openEuropeanAdTracking(): Boolean {
        return CloudJsonConfigUtil.openEuropeanAdTracking()
    }

    override fun enableTCStringRegionParsing(region:String): Boolean {
        return CloudJsonConfigUtil.enableTCStringRegionParsing(region)
    }

}

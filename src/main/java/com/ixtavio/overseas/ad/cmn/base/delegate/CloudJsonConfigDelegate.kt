/*
 * Forwards cloud JSON config queries to a settable delegate. Without one, the retry interval is 10
 * * 60 * 1000 = 600000 (ten minutes if counted in milliseconds), TC string region parsing is off
 * and European ad tracking is on.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.delegate.ICloudJsonConfigDelegate

/**
 * 该类主要用于代理[ICloudJsonConfigDelegate]接口的逻辑
 */
object CloudJsonConfigDelegate : ICloudJsonConfigDelegate {

    var delegate: ICloudJsonConfigDelegate? = null

    override fun getRetryTrackTimeInterval(): Int {
        return delegate?.getRetryTrackTimeInterval() ?: 10 * 60 * 1000
    }

    override fun enableTCStringRegionParsing(region: String): Boolean {
        return delegate?.enableTCStringRegionParsing(region) ?: false
    }

    override fun openEuropeanAdTracking(): Boolean {
        return delegate?.openEuropeanAdTracking() ?: true
    }

}

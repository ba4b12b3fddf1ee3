/*
 * Answers whether the top activity is an open ad or a full screen ad by asking one delegate set
 * through setTopActivityAdsDelegate.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.delegate.ITopActivityCheckDelegate

/**
 * @Description: 检查栈顶Activity是否为广告的代理
 */
object TopActivityCheckDelegate : ITopActivityCheckDelegate {

    private var topActivityAdsDelegate: ITopActivityCheckDelegate? = null

    /**
     * 设置代理
     * @param delegate
     */
    fun setTopActivityAdsDelegate(delegate: ITopActivityCheckDelegate?) {
        this.topActivityAdsDelegate = delegate
    }

    fun getTopActivityAdsDelegate(): ITopActivityCheckDelegate? {
        return topActivityAdsDelegate
    }

    /**
     * With no delegate, both checks return false, so callers treat the top activity as not being
     * an ad.
     */
    override fun topActivityIsOpenAd() = topActivityAdsDelegate?.topActivityIsOpenAd() ?: false


    override fun topActivityIsFullScreenAd(): Boolean = topActivityAdsDelegate?.topActivityIsFullScreenAd() ?: false

}

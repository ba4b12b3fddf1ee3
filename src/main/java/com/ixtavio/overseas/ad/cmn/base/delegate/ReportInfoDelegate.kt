/*
 * Forwards both ad info lookups, for a single ad or for a list of ad entities, to one delegate set
 * through setReportInfoDelegate.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.delegate.IReportInfoDelegate

/**
 * @Description: 获取上报广告信息的代理
 */
object ReportInfoDelegate : IReportInfoDelegate {
    private var reportInfoDelegate: IReportInfoDelegate? = null

    /**
     * 设置广告代理
     * @param delegate
     */
    fun setReportInfoDelegate(delegate: IReportInfoDelegate?) {
        this.reportInfoDelegate = delegate
    }

    fun getReportInfoDelegate(): IReportInfoDelegate? {
        return reportInfoDelegate
    }

    override fun getAdInfo(multipleAd: IBaseAd?): String {
        // Without a delegate, both overloads return an empty string, so callers always get a
        // non-null result.
        return reportInfoDelegate?.getAdInfo(multipleAd) ?: ""
    }

    override fun getAdInfo(adDataList: List<IAdEntity>?): String {
        return reportInfoDelegate?.getAdInfo(adDataList) ?: ""
    }

}

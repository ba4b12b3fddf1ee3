/*
 * Listener for float ad loading. Success hands over an ITemplateAd and failure hands over an
 * IErrorResult. The companion NONE instance only logs: loads at debug level and errors at warning
 * level. Callers can pass it where a non-null listener is required but no reaction is wanted.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

interface IFloatAdListener : IBaseAdListener {

    companion object {
        /**
         * Shared no-op listener. Both log tags read "IFloaterAdListener NONE", which differs from
         * the interface name, so search for that text in logs.
         */
        val NONE: IFloatAdListener = object : IFloatAdListener {
            override fun onFloatAdLoaded(templateAd: ITemplateAd) {
                AdLogUtils.d("IFloaterAdListener NONE", "onFloatAdLoaded  ===> $templateAd")
            }

            override fun onError(errorResult: IErrorResult) {
                AdLogUtils.w("IFloaterAdListener NONE", "onError ===> $errorResult")
            }

        }
    }

    /**
     * Re-declared with override so the method stays abstract here and every implementation must
     * handle errors.
     */
    override fun onError(errorResult: IErrorResult)

    /**
     * 悬浮广告数据加载完成回调
     */
    fun onFloatAdLoaded(templateAd: ITemplateAd)
}

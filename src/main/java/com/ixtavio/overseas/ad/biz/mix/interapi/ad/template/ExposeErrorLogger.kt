/*
 * Logs a failed expose when invoked. It is a no-argument function object that writes the stored
 * exception with the current posId, then a second error line that adds the ad's adData.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.util.concurrent.atomic.AtomicReference

internal class ExposeErrorLogger(
    private val posId: AtomicReference<String?>,
    private val e: Exception,
    private val ad: AbstractMixTemplateNativeAd
) : () -> Unit {
    override fun invoke() {
        AdLogUtils.e("AbstractMixTemplateNativeAd", "onExpose err!! ===> posId:" + posId.get(), e)
        AdLogUtils.e("AbstractMixTemplateNativeAd", "onExpose err!! ===> posId:" + posId.get() + " adData:" + ad.adData)
    }
}

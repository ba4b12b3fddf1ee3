/*
 * Logs an error with the area, the entity and the delegate when a click area type is not
 * recognised. It reports nothing and changes no state. Values are joined by string concatenation,
 * so a null delegate prints as "null".
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 未知点击区域类型时打印错误日志
 */
internal class UnknownAreaLogAction(
    private val area: String,
    private val entity: IAdEntity,
    private val delegate: IMixAdActionTemplateDelegate?
) : (() -> Unit) {

    override fun invoke() {
        AdLogUtils.e(
            "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
            "onClickAreaInternal  ===> unKnow typeCode: area:" + area + "\nadData:" + entity + "\nmixAdActionTemplateDelegate:" + delegate
        )
    }
}

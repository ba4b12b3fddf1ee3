/*
 * Reports a target-link click for every web jump result it receives, passing the result through
 * unchanged. The entity may be null.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.IAdEntity

/**
 * targetUrl 跳转结果回调，上报点击事件
 */
internal class TargetLinkResultAction(
    private val area: String,
    private val entity: IAdEntity?
) : (JumpResult) -> Unit {

    override fun invoke(result: JumpResult) {
        MixAdClickActionUtil.reportClickEvent(
            area, EventType.EVENT_TYPE_TARGET_LINK, result,
            ClickResultType.WEB_URL, entity
        )
    }
}

package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity
import java.util.concurrent.atomic.AtomicReference

/**
 * OneLink 跳转结果回调：失败时用系统浏览器打开 targetUrl，然后上报点击
 */
internal class OneLinkAction(
    private val context: Context,
    private val targetUrl: String,
    private val entity: IAdEntity,
    private val area: String,
    private val jumpResult: AtomicReference<JumpResult?>
) : (Boolean) -> Unit {

    override fun invoke(unlockResult: Boolean) {
        if (!unlockResult) { // OneLink 失败，使用系统浏览器
            MixAdClickActionUtil.useSystemBrowser(context, targetUrl, entity, SystemBrowserResultCallback(jumpResult))
        }
        MixAdClickActionUtil.reportClickEvent(
            area,
            EventType.EVENT_TYPE_ONE_LINK,
            jumpResult.get(),
            ClickResultType.ONE_LINK,
            entity
        )
    }
}

/*
 * Handles a OneLink open result. On failure it retries oneLinkUrl in the system browser, through a
 * SystemBrowserResultCallback that writes into the shared jumpResult reference. In either case it
 * then reports a one-link click with whatever that reference holds.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity
import java.util.concurrent.atomic.AtomicReference

/**
 * OneLink 跳转结果回调：失败时用系统浏览器打开 oneLinkUrl，然后上报点击
 */
internal class OneLinkAction(
    private val context: Context,
    private val oneLinkUrl: String,
    private val entity: IAdEntity,
    private val area: String,
    private val jumpResult: AtomicReference<JumpResult?>
) : (Boolean) -> Unit {

    override fun invoke(isOpenSuccess: Boolean) {
        if (!isOpenSuccess) { // OneLink 失败，使用系统浏览器
            MixAdClickActionUtil.useSystemBrowser(context, oneLinkUrl, entity, SystemBrowserResultCallback(jumpResult))
        }
        // jumpResult is read right after useSystemBrowser returns. On success nothing here writes
        // to it, so the report carries the caller's stored value, which may be null.
        MixAdClickActionUtil.reportClickEvent(
            area,
            EventType.EVENT_TYPE_ONE_LINK,
            jumpResult.get(),
            ClickResultType.ONE_LINK,
            entity
        )
    }
}

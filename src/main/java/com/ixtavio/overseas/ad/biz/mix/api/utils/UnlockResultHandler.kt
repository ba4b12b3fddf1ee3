/*
 * Turns the result of a keyguard dismissal into a click action. If the screen was unlocked, the
 * URL opens in the system browser; if not, a target-link click failure with the screen-unlock
 * error is reported for the click area.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity

internal class UnlockResultHandler(
    private val context: Context,
    private val url: String,
    private val entity: IAdEntity,
    private val onJumpResult: (JumpResult) -> Unit,
    private val area: String) : Function1<Boolean, Unit> {
    override fun invoke(unlocked: Boolean) {
        if (unlocked) {
            MixAdClickActionUtil.useSystemBrowser(
                context, url, entity, onJumpResult)
        } else {
            MixAdClickActionUtil.reportClickEvent(
                area, EventType.EVENT_TYPE_TARGET_LINK,
                JumpResult.JUMP_ERR_SCREEN_UNLOCK, ClickResultType.WEB_URL, entity)
        }
    }

}

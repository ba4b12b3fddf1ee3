/*
 * Puts a deep-link jump behind a screen unlock. Given the unlock outcome, it opens deepLinkUrl
 * only when unlocked and passes whether that worked to the wrapped action. It sends no report
 * itself on that path.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 解锁屏幕后执行 deeplink，结果交给 action；解锁失败则上报
 */
internal class ScreenUnlockDeepLinkAction(
    private val context: Context,
    private val deepLinkUrl: String,
    private val action: ((Boolean) -> Unit),
    private val area: String,
    private val entity: IAdEntity?,
    private val logPrefix: String?
) : ((Boolean) -> Unit) {

    override fun invoke(success: Boolean) {
        var openSuccess = false
        if (success) {
            openSuccess = ActionUtils.executeDeepLink(context, deepLinkUrl)
            action(openSuccess)
        } else {
            // A failed unlock never reaches action, so the deep-link click is reported here with
            // JUMP_ERR_SCREEN_UNLOCK. The entity passed along may be null.
            MixAdClickActionUtil.reportClickEvent(
                area,
                EventType.EVENT_TYPE_DEEPLINK,
                JumpResult.JUMP_ERR_SCREEN_UNLOCK,
                ClickResultType.DEEP_LINK,
                entity
            )
        }
        // openSuccess stays false when the unlock failed, so this log shows false both for a
        // failed unlock and for a failed jump.
        AdLogUtils.i(
            "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
            "$logPrefix screenUnlockedCallback :screenUnlocked is $success openSuccess:$openSuccess"
        )
    }
}

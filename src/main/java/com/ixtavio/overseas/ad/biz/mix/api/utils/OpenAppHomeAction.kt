/*
 * Runs once a screen unlock attempt finishes. If the screen was unlocked, it launches the app's
 * home screen by entity.pkg. It then reports an open-app click and logs both outcomes, whether or
 * not the unlock worked.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 解锁屏幕后打开应用首页，并上报点击结果
 */
internal class OpenAppHomeAction(
    private val context: Context,
    private val entity: IAdEntity,
    private val area: String,
    private val logPrefix: String
) : (Boolean) -> Unit {

    override fun invoke(unlockResult: Boolean) {
        var openSuccess = false
        // Starts as the unlock error, so a false unlockResult is reported as
        // JUMP_ERR_SCREEN_UNLOCK and the app is never launched.
        var jumpResult = JumpResult.JUMP_ERR_SCREEN_UNLOCK
        if (unlockResult) {
            openSuccess = ActionUtils.executeAppHome(context, entity.pkg)
            // When unlocked, executeAppHome returning true gives JUMP_SUCCESS and returning false
            // gives JUMP_ERR_APP.
            jumpResult =
                if (openSuccess) JumpResult.JUMP_SUCCESS else JumpResult.JUMP_ERR_APP
        }
        MixAdClickActionUtil.reportClickEvent(
            area,
            EventType.EVENT_TYPE_OPEN_APP,
            jumpResult,
            ClickResultType.APP_HOME,
            entity
        )
        AdLogUtils.i(
            "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
            "$logPrefix \nscreenUnlockedCallback :screenUnlocked is $unlockResult\nopenAppByPKgSuccess:$openSuccess"
        )
    }
}

/*
 * Runs once a screen unlock attempt finishes. When unlocked, it starts the store download with
 * downloadFromGooglePlay and maps the outcome to a JumpResult. That result is reported twice: as a
 * download with a false final flag, and as a store-download click.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity

/**
 * 解锁屏幕后从 GP 下载，并上报下载结果和点击事件
 */
internal class UnlockDownloadAction(
    private val context: Context,
    private val entity: IAdEntity,
    private val area: String
) : ((Boolean) -> Unit) {

    override fun invoke(unlockResult: Boolean) {
        // Stays JUMP_ERR_SCREEN_UNLOCK when unlockResult is false. Otherwise a true download
        // result gives JUMP_SUCCESS and a false one gives JUMP_ERR_APP.
        var jumpResult = JumpResult.JUMP_ERR_SCREEN_UNLOCK
        if (unlockResult) {
            jumpResult = if (MixAdClickActionUtil.downloadFromGooglePlay(context, entity)) {
                JumpResult.JUMP_SUCCESS
            } else {
                JumpResult.JUMP_ERR_APP
            }
        }
        MixAdClickActionUtil.reportDownload(area, jumpResult, entity, false)
        MixAdClickActionUtil.reportClickEvent(
            area,
            EventType.EVENT_TYPE_GP_DOWNLOAD,
            jumpResult,
            ClickResultType.DOWNLOADER,
            entity
        )
    }
}

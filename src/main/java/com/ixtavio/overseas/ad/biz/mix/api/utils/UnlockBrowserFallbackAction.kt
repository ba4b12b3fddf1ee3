/*
 * Turns a Boolean outcome into a JumpResult for onJumpResult. True gives JUMP_SUCCESS at once.
 * False retries url in the system browser and hands it the same onJumpResult to receive that
 * attempt's result.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity

/**
 * 成功时直接回调 JUMP_SUCCESS，否则使用系统浏览器打开 url
 */
internal class UnlockBrowserFallbackAction(
    private val onJumpResult: ((JumpResult) -> Unit),
    private val context: Context,
    private val url: String,
    private val entity: IAdEntity
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            onJumpResult(JumpResult.JUMP_SUCCESS)
        } else {
            MixAdClickActionUtil.useSystemBrowser(context, url, entity, onJumpResult)
        }
    }
}

/*
 * Second step of the chain started by DeepLinkAction. It receives whether the edlUrl jump worked
 * and reports a success as an app-download click. On failure it opens the entity's targetUrl as
 * the last resort.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * edlUrl 跳转结果回调：成功上报下载点击，失败则打开 targetUrl
 */
internal class EdlUrlFallbackAction(
    private val area: ClickArea,
    private val entity: IAdEntity,
    private val context: Context,
    private val isLockScreenApp: Boolean
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        // A successful edlUrl jump is counted as a download, not as a deep-link click, which is
        // why EVENT_TYPE_APP_DOWNLOAD goes with ClickResultType.DOWNLOADER.
        if (result) {
            // 上报：下载点击
            MixAdClickActionUtil.reportClickEvent(
                area.value.toString(),
                EventType.EVENT_TYPE_APP_DOWNLOAD,
                JumpResult.JUMP_SUCCESS,
                ClickResultType.DOWNLOADER,
                entity
            )
        } else {
            // edlUrl跳转失败，触发targetUrl
            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixClickActionUtil", "edlUrl jump failed")
            // The arguments match DeepLinkAction's own targetUrl branch: the area as a string, a
            // null targetUrl turned into an empty string, and null last.
            MixAdClickActionUtil.openTargetUrl(
                context,
                isLockScreenApp,
                area.value.toString(),
                entity.targetUrl ?: "",  // 触发targetUrl
                entity,
                null
            )
        }
    }
}

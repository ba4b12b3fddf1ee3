/*
 * Handles the outcome of a deep-link jump for a click area. On success it reports a deep-link
 * click. On failure it tries the entity's edlUrl, or its targetUrl when edlUrl is empty. The
 * edlUrl attempt is given an EdlUrlFallbackAction, which opens targetUrl if that jump also fails,
 * so one click can try up to three links in turn. The ClickArea is turned into a string with
 * value.toString() for every MixAdClickActionUtil call.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import android.text.TextUtils
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * dpUrl 跳转结果回调：成功上报点击，失败则依次尝试 edlUrl、targetUrl
 */
internal class DeepLinkAction(
    private val area: ClickArea,
    private val entity: IAdEntity,
    private val context: Context,
    private val isLockScreenApp: Boolean
) : ((Boolean) -> Unit) {

    override fun invoke(result: Boolean) {
        if (result) {
            // 上报：deeplink点击
            MixAdClickActionUtil.reportClickEvent(
                area.value.toString(),
                EventType.EVENT_TYPE_DEEPLINK,
                JumpResult.JUMP_SUCCESS,
                ClickResultType.DEEP_LINK,
                entity
            )
        } else {
            // dpUrl 跳转失败：有 edlUrl 时尝试 edlUrl，否则打开 targetUrl
            AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixClickActionUtil", "dpUrl jump failed")
            // TextUtils.isEmpty is true for null and for zero length, so a null edlUrl also goes
            // to the targetUrl branch.
            if (!TextUtils.isEmpty(entity.edlUrl)) {
                MixAdClickActionUtil.openAppByDeepLink(
                    context, isLockScreenApp, entity.edlUrl ?: "",
                    area.value.toString(), entity,
                    EdlUrlFallbackAction(
                        area, entity, context, isLockScreenApp
                    )
                )
            } else {
                AdLogUtils.d("OVERSEAS_AD:AD_CLICK:MixClickActionUtil", "edlUrl is empty, jump to targetUrl")
                // The final argument is null here, while the edlUrl branch above passes a fallback
                // action in its last position.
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
}

/*
 * Result callback for a deep-link attempt that falls back to launching the app by package name.
 * True reports a deep-link click. False hands the area, entity and lock-screen flag to
 * openAppByPkgName.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdEntity

/**
 * deeplink 跳转结果回调：成功上报点击，失败则通过包名打开应用
 */
internal class PkgNameOpenAction(
    private val area: String,
    private val entity: IAdEntity,
    private val context: Context,
    private val isLockScreenApp: Boolean
) : ((Boolean) -> Unit) {

    override fun invoke(result: Boolean) {
        if (result) {
            MixAdClickActionUtil.reportClickEvent(
                area,
                EventType.EVENT_TYPE_DEEPLINK,
                JumpResult.JUMP_SUCCESS,
                ClickResultType.DEEP_LINK,
                entity
            )
        } else {
            // This class sends no report on failure; the package-name path receives all the
            // context it needs.
            MixAdClickActionUtil.openAppByPkgName(context, isLockScreenApp, area, entity)
        }
    }
}

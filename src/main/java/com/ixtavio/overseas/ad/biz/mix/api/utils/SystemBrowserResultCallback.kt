/*
 * Stores each browser jump result in the shared AtomicReference, replacing any earlier value, so
 * that OneLinkAction can read it afterwards.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import java.util.concurrent.atomic.AtomicReference

/**
 * 记录系统浏览器打开的跳转结果
 */
internal class SystemBrowserResultCallback(private val jumpResult: AtomicReference<JumpResult?>) :
    ((JumpResult) -> Unit) {

    override fun invoke(result: JumpResult) {
        jumpResult.set(result)
    }
}

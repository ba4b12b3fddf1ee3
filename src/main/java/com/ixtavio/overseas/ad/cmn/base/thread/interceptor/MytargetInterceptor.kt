/*
 * Flags error text naming these packages. The omid entry also matches PangleInterceptor's longer
 * bytedance omid fragment.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object MytargetInterceptor : BaseExceptionInterceptor() {

    override var tag = "MytargetInterceptor"

    override val exceptionInfoList = arrayListOf(
        "mytarget",
        "iab.omid.library",
        "my.target"
    )
}

/*
 * Flags error text containing either Vungle package fragment, using the base class's
 * case-sensitive substring check.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object VungleInterceptor : BaseExceptionInterceptor() {

    override var tag: String = "VungleInterceptor"

    override val exceptionInfoList: ArrayList<String> = arrayListOf(
        "library.vungle",
        "vungle.ads"
    )

}

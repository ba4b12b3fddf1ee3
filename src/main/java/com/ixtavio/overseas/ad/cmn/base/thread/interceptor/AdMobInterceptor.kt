/*
 * Flags error text containing either Google mobile ads package fragment, using the base class's
 * substring check.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object AdMobInterceptor : BaseExceptionInterceptor() {

    override var tag: String = "AdMobInterceptor"

    override val exceptionInfoList = arrayListOf(
        "gms.ads",
        "google.ads"
    )

}

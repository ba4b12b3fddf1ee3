/*
 * Flags error text containing the Facebook ads package fragment, using the base class's substring
 * check.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object FacebookInterceptor : BaseExceptionInterceptor() {

    override var tag: String = "FacebookInterceptor"

    override val exceptionInfoList = arrayListOf(
        "facebook.ads"
    )

}

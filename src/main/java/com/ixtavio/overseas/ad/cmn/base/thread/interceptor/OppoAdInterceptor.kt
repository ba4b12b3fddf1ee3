/*
 * Flags error text naming these packages. The overseas.ad entry also matches this SDK's own
 * com.ixtavio.overseas.ad classes.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object OppoAdInterceptor : BaseExceptionInterceptor() {

    override var tag = "OppoAdInterceptor"

    override val exceptionInfoList = arrayListOf(
        "overseas.ad",
        "opos.ad",
        "opos.acs",
        "opos.cmn"
    )

}

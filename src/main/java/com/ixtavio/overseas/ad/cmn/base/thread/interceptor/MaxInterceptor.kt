/*
 * Flags any error text that mentions the com.applovin package, through base-class matching.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object MaxInterceptor :BaseExceptionInterceptor() {
    override var tag = "MaxInterceptor"

    override val exceptionInfoList: ArrayList<String> = arrayListOf("com.applovin")
}

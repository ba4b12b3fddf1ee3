/*
 * Flags error text containing either fragment. The check is case-sensitive, so a capitalised
 * Yandex would not match.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

object YandexInterceptor : BaseExceptionInterceptor() {

    override var tag: String = "YandexInterceptor"

    override val exceptionInfoList: ArrayList<String> = arrayListOf(
        "yandex",
        "monetization.ads"
    )

}

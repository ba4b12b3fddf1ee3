/*
 * Contract for an interceptor that judges an error string and exposes the exception strings it
 * holds.
 */
package com.ixtavio.overseas.ad.cmn.base.thread

interface IExceptionInterceptor {

    fun intercept(errInfo: String): Boolean

    val exceptionInfoList: ArrayList<String>



}

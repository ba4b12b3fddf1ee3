/*
 * Holds the interceptors that tell whether an uncaught exception comes from the ad SDK or from an
 * ad network SDK: the built-in ones of the interceptor package, plus those added at run time
 * (the exception classes named by cloud config).
 */
package com.ixtavio.overseas.ad.cmn.base.thread

import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.AdMobInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.BaseExceptionInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.FacebookInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.MaxInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.MytargetInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.OppoAdInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.PangleInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.VungleInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.WebViewInterceptor
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.YandexInterceptor
import java.util.concurrent.CopyOnWriteArrayList

object ExceptionInterceptorHelper {

    private val interceptors = CopyOnWriteArrayList<IExceptionInterceptor>(
        listOf(
            OppoAdInterceptor, AdMobInterceptor, FacebookInterceptor, MaxInterceptor, MytargetInterceptor,
            PangleInterceptor, VungleInterceptor, YandexInterceptor, WebViewInterceptor
        )
    )

    fun addNewInterceptor(interceptor: BaseExceptionInterceptor) {
        interceptors.add(interceptor)
    }

    /**
     * True when any interceptor recognises any of the strings taken from the exception (message,
     * class name, class names of the stack frames).
     */
    fun checkNeedIntercept(exceptionList: List<String>): Boolean {
        return exceptionList.any { errInfo -> interceptors.any { it.intercept(errInfo) } }
    }
}

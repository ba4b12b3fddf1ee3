/*
 * Shared matching for the ad-network interceptors. Each subclass supplies a tag and a list of
 * substrings, and intercept reports whether the error text mentions any of them.
 */
package com.ixtavio.overseas.ad.cmn.base.thread.interceptor

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.thread.IExceptionInterceptor

abstract class BaseExceptionInterceptor : IExceptionInterceptor {

    /**
     * Used only inside the log tag, to show which interceptor matched.
     */
    abstract var tag: String

    /**
     * Scans the list in order with a case-sensitive contains and stops at the first hit, so only
     * that entry is logged. An empty list, or no hit, returns false.
     */
    override fun intercept(errInfo: String): Boolean {
        exceptionInfoList.forEach {
            if (errInfo.contains(it)) {
                AdLogUtils.w(
                    "OVERSEAS_AD:EXCEPTION:$tag",
                    "intercept ===> \nerrInfo:$errInfo \ndefineErrInfo:$it"
                )
                return true
            }
        }
        return false
    }
}

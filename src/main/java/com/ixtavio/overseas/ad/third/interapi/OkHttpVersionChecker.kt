/*
 * Reports whether OkHttp 4 is usable by running its check helpers. The result is not cached, so
 * every call reruns the checks.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.ad.net.api.OKHttpClassCheckUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object OkHttpVersionChecker {
    fun isOkHttp4(): Boolean {
        return checkOkHttp4ByBehavior()
    }

    // 能调用到OkHttp4的类和方法即认为是OkHttp4，任何异常都视为不是
    private fun checkOkHttp4ByBehavior(): Boolean {
        return try {
            OKHttpClassCheckUtil.checkClass()
            OKHttpClassCheckUtil.checkFunction()
            true
        } catch (e: Throwable) {
            AdLogUtils.e("OkhttpVersionCheckHelper", "isOkHttp4ByBehavior:Throwable " + e.message, e)
            false
        }
    }
}

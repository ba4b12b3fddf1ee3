/*
 * Holds process-wide state for the networking layer: the init parameter stored by
 * OvAdNetTool.init, and a User-Agent read once from the http.agent system property that falls back
 * to an empty string.
 */
package com.ixtavio.ad.net.impl

import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.impl.util.NetLogUtils

internal object NetGlobalParams {
    lateinit var netInitParam: NetInitParam

    val userAgent by lazy {
        try {
            System.getProperty("http.agent") ?: ""
        } catch (e: Exception) {
            NetLogUtils.warn("NetGlobalParamHelper", e)
            //发生异常，此处赋值为空字符串
            ""
        }
    }
}

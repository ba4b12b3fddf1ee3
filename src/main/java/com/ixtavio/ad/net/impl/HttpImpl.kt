/*
 * Defines the contract that OvAdNetTool drives: a synchronous execute that may throw IOException,
 * a cancel for a request in flight, and a flag for httpDns support.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import java.io.IOException

interface HttpImpl {
    /**
     * 发送网络请求.
     */
    @Throws(IOException::class)
    fun execute(context: Context, httpRequest: HttpRequest): HttpResponse

    /**
     * 取消网络请求
     */
    fun cancel(httpRequest: HttpRequest)

    /**
     * 是否支持httpDns能力.
     */
    fun supportsHttpDns(): Boolean
}

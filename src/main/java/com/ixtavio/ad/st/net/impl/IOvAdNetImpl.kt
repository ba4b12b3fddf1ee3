package com.ixtavio.ad.st.net.impl

import android.content.Context
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.api.HttpResponse
import java.io.IOException

/**
 * 基础网络能力定义
 */
interface IOvAdNetImpl {
    /**
     * 同步请求
     * @param httpRequest the http request.
     * @return http response.
     * */
    @Throws(IOException::class)
    fun execSync(context: Context, httpRequest: HttpRequest): HttpResponse

    /**
     * 取消请求，通过HttpRequest
     */
    fun cancelRequest(httpRequest: HttpRequest)

    /**
     * 取消请求，通过requestId
     */
    fun cancelRequest(requestId: String)

    /**
     * 当前网络库是否支持httpDns功能
     */
    fun supportHttpDns(): Boolean
}

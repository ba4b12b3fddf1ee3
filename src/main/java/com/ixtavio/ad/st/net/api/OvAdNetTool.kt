/*
 * Exposes one static entry point for synchronous HTTP requests and hands every call to a single
 * backend that is chosen lazily on first use. init stores the parameters globally and must run
 * before execSync, which reads the app context from them. The backend is picked by trying
 * TapHttpImpl first, then OkHttpImpl, and falling back to DefaultHttpImpl. getNetImplType reports
 * which backend was chosen.
 */
package com.ixtavio.ad.st.net.api

import com.ixtavio.ad.st.net.impl.DefaultHttpImpl
import com.ixtavio.ad.st.net.impl.IOvAdNetImpl
import com.ixtavio.ad.st.net.impl.NetGlobalParamHelper
import com.ixtavio.ad.st.net.impl.OkHttpImpl
import com.ixtavio.ad.st.net.impl.TapHttpImpl
import com.ixtavio.ad.st.net.impl.util.NetLogUtil

/**
 * 统一网络工具入口
 */
object OvAdNetTool {
    private const val tag = "OVERSEAS:NET:OvAdNetTool"

    @JvmStatic
    fun init(initParam: NetInitParam) {
        NetGlobalParamHelper.netInitParam = initParam
    }

    @JvmStatic
    @Throws(Exception::class)
    fun execSync(request: HttpRequest): HttpResponse {
        return adMixNet.execSync(NetGlobalParamHelper.netInitParam.appContext, request)
    }

    @JvmStatic
    fun cancelRequest(request: HttpRequest) {

        adMixNet.cancelRequest(request)
    }

    @JvmStatic
    fun getNetImplType(): OvAdNetImplType {
        // HTTP DNS support is checked first, so a backend that reports it maps to
        // TAP_HTTP_WITH_HTTP_DNS before its class is tested. Any Exception while resolving or
        // querying the backend yields NOT_INIT.
        return try {
            when {
                adMixNet.supportHttpDns() -> {
                    OvAdNetImplType.TAP_HTTP_WITH_HTTP_DNS
                }

                adMixNet is TapHttpImpl -> {
                    OvAdNetImplType.TAP_HTTP
                }

                adMixNet is OkHttpImpl -> {
                    OvAdNetImplType.OK_HTTP
                }

                else -> {
                    OvAdNetImplType.NO_OK_HTTP
                }
            }
        } catch (e: Exception) {
            OvAdNetImplType.NOT_INIT
        }
    }

    /**
     * i is a numeric code for each backend kind, with -1 for the not-initialised case.
     */
    enum class OvAdNetImplType(val i: Int) {
        NOT_INIT(-1),
        OK_HTTP(0),
        TAP_HTTP_WITH_HTTP_DNS(1),
        TAP_HTTP(2),
        NO_OK_HTTP(3);
    }


    /**
     * Each constructor is tried inside a Throwable catch, so errors such as a missing class, and
     * not only exceptions, fall through to the next option. The result is built once and shared by
     * all later calls.
     */
    private val adMixNet by lazy {
        val tempNet: IOvAdNetImpl? = try {
            TapHttpImpl()
        } catch (e: Throwable) {
            NetLogUtil.i(tag, "init tapHttp fail!!", e)
            null
        }

        val tempNet2 = if (tempNet == null) {
            try {
                OkHttpImpl()
            } catch (e: Throwable) {
                NetLogUtil.i(tag, "init okHttp fail!!", e)
                null
            }
        } else {
            tempNet
        }

        val finalNet = tempNet2 ?: DefaultHttpImpl()

        NetLogUtil.i(tag, "init ov ad net impl ===> impl:${finalNet::class.java.simpleName}")
        finalNet
    }
}

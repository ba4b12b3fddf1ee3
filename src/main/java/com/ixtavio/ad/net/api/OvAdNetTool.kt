/*
 * Routes the ad SDK's HTTP calls through one lazily chosen HttpImpl, trying the TapHttp
 * implementation first, then OkHttp, then the HttpUrlConnection-based default. Callers must call
 * init before sending requests, because execSync reads the application context from
 * NetGlobalParams. Requests are sent synchronously with execSync and can be aborted with
 * cancelRequest. getNetImplType reports which implementation the lazy selection settled on.
 */
package com.ixtavio.ad.net.api

import com.ixtavio.ad.net.impl.BaseHttpImpl
import com.ixtavio.ad.net.impl.DefaultHttpImpl
import com.ixtavio.ad.net.impl.HttpImpl
import com.ixtavio.ad.net.impl.NetGlobalParams
import com.ixtavio.ad.net.impl.OkHttpNetImpl
import com.ixtavio.ad.net.impl.TapHttpNetImpl
import com.ixtavio.ad.net.impl.util.NetLogUtils
import java.io.IOException

object OvAdNetTool {
    private const val tag = "OVERSEAS:NET:OvAdNetTool"

    /**
     * 获取网络类型
     */
    @JvmStatic
    fun getNetImplType() = try {
        // The httpDns check runs before the class check, so any implementation that reports
        // httpDns support maps to TAP_HTTP_WITH_HTTP_DNS whatever its class. DefaultHttpImpl falls
        // through to NO_OK_HTTP.
        if (adMixNet.supportsHttpDns()) {
            OvAdNetImplType.TAP_HTTP_WITH_HTTP_DNS
        } else {
            when (adMixNet) {
                is TapHttpNetImpl -> {
                    OvAdNetImplType.TAP_HTTP
                }
                is OkHttpNetImpl -> {
                    OvAdNetImplType.OK_HTTP
                }
                else -> {
                    OvAdNetImplType.NO_OK_HTTP
                }
            }
        }
    } catch (e: Exception) {
        // Reached when reading adMixNet or calling supportsHttpDns throws an Exception.
        OvAdNetImplType.NOT_INIT
    }

    /**
     * 初始化网络组件
     *
     * @param initParam: 网络组件初始化参数
     */
    @JvmStatic
    fun init(initParam: NetInitParam) {
        NetGlobalParams.netInitParam = initParam
    }

    /**
     * 同步发送网络请求
     *
     * @param request: 请求内容
     */
    @JvmStatic
    @Throws(IOException::class)
    fun execSync(request: HttpRequest): HttpResponse {
        // NetGlobalParams.netInitParam is lateinit, so calling this before init throws
        // UninitializedPropertyAccessException.
        return adMixNet.execute(NetGlobalParams.netInitParam.appContext, request)
    }

    /**
     * 取消一个正在进行的网络请求
     *
     * @param request: 请求内容
     */
    @JvmStatic
    fun cancelRequest(request: HttpRequest) {
        adMixNet.cancel(request)
    }

    /**
     * by lazy is synchronized by default, so after the first successful selection every call
     * reuses the same instance.
     */
    private val adMixNet: HttpImpl by lazy {
        //初始化广告网络组件实现
        // 1.首先，尝试使用TAP平台能力封装的网络实现
        // 2.如果初始化TapHttp失败，那么使用OkHttp进行网络请求
        // 3.如果初始化OkHttp失败，那么使用默认的HttpUrlConnection进行网络请求
        var httpImpl: BaseHttpImpl<*, *, *>? = null
        // Catching Throwable also covers errors raised when the TapHttp or OkHttp classes cannot
        // be loaded. In that case httpImpl stays null and the next fallback is tried.
        try {
            httpImpl = TapHttpNetImpl()
        } catch (t: Throwable) {
            NetLogUtils.infoWithThrowable(
                tag,
                "init tapHttp fail!!",
                t
            )
        }
        if (httpImpl == null) {
            try {
                httpImpl = OkHttpNetImpl()
            } catch (t: Throwable) {
                NetLogUtils.infoWithThrowable(
                    tag,
                    "init okHttp fail!!",
                    t
                )
            }
        }
        if (httpImpl == null) {
            httpImpl = DefaultHttpImpl()
        }
        NetLogUtils.info(
            tag,
            "init ov ad net impl ===> impl:" + httpImpl.javaClass.simpleName
        )
        httpImpl!!
    }

    /**
     * 广告网络组件类型,有以下情况：
     * 1.NO_OK_HTTP 使用默认的HttpUrlConnection实现
     * 2.TAP_HTTP_WITH_HTTP_DNS 使用TAP平台能力封装的网络请求类型，该类型有httpDns的能力
     * 3.TAP_HTTP 同样使用TAP平台能力封装的网络请求类型，但是该类型没有httpDns的能力
     * 4.OK_HTTP 对 TapHttp 类型初始化失败的回退策略类型
     * 5.NOT_INIT 获取网络组件类型时发生异常
     */
    enum class OvAdNetImplType(val code: Int) {
        NOT_INIT(-1), OK_HTTP(0), TAP_HTTP_WITH_HTTP_DNS(1), TAP_HTTP(2), NO_OK_HTTP(3);
    }
}

/*
 * Extends the OkHttp adapter with HTTP DNS through the HeyConfig extension. Requests flagged
 * openHttpDns get a client whose builder initHttpDns has configured: a new one for custom
 * timeouts, otherwise a cached default. All other requests use the parent's client selection.
 * initHttpDns sets enableHttpDns to true only after the whole configuration succeeds, and
 * supportHttpDns reports that flag.
 */
package com.ixtavio.ad.st.net.impl

import android.net.SSLSessionCache
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.okhttp.extension.HeyConfig
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.impl.util.NetLogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class TapHttpImpl : OkHttpImpl() {
    override var tag = "OVERSEAS:NET:TapHttpImpl"

    init {
        // Forces these extension classes to load when the instance is created, so their absence
        // shows up at construction rather than on the first request.
        Class.forName(HeyConfig::class.java.name)
        Class.forName(HttpDnsConfig::class.java.name)
        Class.forName(ApiEnv::class.java.name)
        Class.forName(LogLevel::class.java.name)
    }

    private var enableHttpDns = false
    override fun supportHttpDns(): Boolean {
        return enableHttpDns
    }

    private var defaultHttpDnsOkHttpClient: OkHttpClient? = null

    private fun getDefaultHttpDnsClient(): OkHttpClient? {
        // Built only when initParam has an httpDnsConfig. Otherwise null is returned on every
        // call, and getOkHttpClient falls back to the parent client.
        if (defaultHttpDnsOkHttpClient == null && initParam.httpDnsConfig != null) {
            val builder = OkHttpClient.Builder().connectTimeout(
                initParam.connectTimeout, TimeUnit.MILLISECONDS
            ).readTimeout(initParam.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(initParam.writeTimeout, TimeUnit.MILLISECONDS)
            initHttpDns(builder)
            defaultHttpDnsOkHttpClient = builder.build()
        }
        return defaultHttpDnsOkHttpClient
    }

    private fun initHttpDns(builder: OkHttpClient.Builder) {
        try {
            val heyConfigBuilder = HeyConfig.Builder()
            try {
                // Kept in its own catch so that a failure here is logged without stopping the rest
                // of the configuration.
                heyConfigBuilder.allUseGlsbKey(true)
            } catch (t: Throwable) {
                NetLogUtil.e(tag, t)
            }
            heyConfigBuilder
                .setLogLevel(if (NetGlobalParamHelper.netInitParam.openLog) LogLevel.LEVEL_VERBOSE else LogLevel.LEVEL_NONE)
                .setEnv(ApiEnv.RELEASE)
            // The version name comes from the delegate. If that is null or empty, the app's
            // package info is used, and an empty string if that is unavailable too.
            initParam.httpDnsConfig?.apply {
                heyConfigBuilder.useHttpDns(
                    HttpDnsConfig(
                        enableHttpDns,
                        region,
                        (NetGlobalParamHelper.netInitParam.netParamDelegate.appVersionName
                            ?: "").let {
                                if (it.isEmpty()) NetGlobalParamHelper.netInitParam.appContext.packageManager?.getPackageInfo(
                                    NetGlobalParamHelper.netInitParam.appContext.packageName,
                                    0
                                )?.versionName ?: "" else it
                            },
                    )
                )
            }

            val defaultUA = NetGlobalParamHelper.defaultUA
            heyConfigBuilder.defaultUserAgent(defaultUA)
            NetLogUtil.d(tag, "initHttpDns==> defaultUA:" + defaultUA)

            try{
                // If the session cache directory or cache cannot be set up, the error is logged
                // and the client is configured without it.
                heyConfigBuilder.setSSLSessionCache(
                    SSLSessionCache(
                        NetGlobalParamHelper.netInitParam.appContext.getDir(
                            "ov_ads_ssl_session",
                            0
                        )
                    )
                )
            }catch (e: Exception){
                NetLogUtil.e(tag, e)
            }

            builder.config(heyConfigBuilder.build(NetGlobalParamHelper.netInitParam.appContext))

            // Reached only when every step above succeeded. Any throwable is logged and leaves the
            // flag unchanged, and the builder may then be left without the HeyConfig.
            enableHttpDns = true
        } catch (e: Throwable) {
            NetLogUtil.e(tag, e)
        }
    }

    override fun getOkHttpClient(httpRequest: HttpRequest): OkHttpClient {
        if (httpRequest.openHttpDns) {
            // Same timeout rule as the parent: connect and read must both be positive to build a
            // per-request client, and that client gets its own HTTP DNS setup rather than the
            // cached one.
            val connectKey = httpRequest.connectTimeout?.toLong() ?: -1
            val readKey = httpRequest.readTimeout?.toLong() ?: -1
            val writeKey = httpRequest.writeTimeout?.toLong() ?: initParam.writeTimeout
            if (connectKey > 0 && readKey > 0) {
                //超时时间不一致的情况下，不使用缓存实例
                val builder = OkHttpClient.Builder()
                    .connectTimeout(connectKey, TimeUnit.MILLISECONDS)
                    .readTimeout(readKey, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeKey, TimeUnit.MILLISECONDS)
                initHttpDns(builder)
                return builder.build()
            }
            // If no cached DNS client can be made, the request goes through the parent's plain
            // client selection.
            return getDefaultHttpDnsClient() ?: super.getOkHttpClient(httpRequest)
        }
        return super.getOkHttpClient(httpRequest)
    }

}

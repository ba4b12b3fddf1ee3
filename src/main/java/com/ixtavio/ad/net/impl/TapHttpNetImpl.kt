/*
 * Extends the OkHttp implementation so that requests flagged openHttpDns use clients carrying the
 * extension config, which holds HttpDNS settings, the default user agent and an SSL session cache.
 * createClient first builds a per-request client when both timeouts are positive. Failing that, it
 * reuses the DNS client cached by getHttpDnsClient, and otherwise falls back to the parent's
 * choice. initHttpDns sets configured, which supportsHttpDns reports, so it answers false until
 * one DNS client has been configured. The init block loads the extension's classes, so when they
 * are absent, Class.forName throws out of the constructor.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.SSLSessionCache
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.okhttp.extension.HeyConfig
import com.heytap.okhttp.extension.config
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.impl.util.NetLogUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal class TapHttpNetImpl : OkHttpNetImpl() {

    init {
        // 先加载类以便监测是否能加载成功
        Class.forName(HeyConfig::class.java.name)
        Class.forName(HttpDnsConfig::class.java.name)
        Class.forName(ApiEnv::class.java.name)
        Class.forName(LogLevel::class.java.name)
    }

    /**
     * This separate private field is what the overriding getTag returns, so logging done through
     * getTag() in the parent also uses this tag.
     */
    private var logTag: String = "OVERSEAS:NET:TapHttpImpl"

    /**
     * Kept apart from the parent's lazy client; it is filled only when net.httpDnsConfig is
     * non-null.
     */
    private var client: OkHttpClient? = null

    /**
     * Once true it stays true, even if a later initHttpDns call fails.
     */
    private var configured = false

    /**
     * The config is applied to builder only at the end; any Throwable before that is logged and
     * the builder still builds, just without the config.
     */
    private fun initHttpDns(builder: OkHttpClient.Builder) {
        try {
            val configBuilder = HeyConfig.Builder()
            // A separate catch keeps a failure of this single call from abandoning the rest of the
            // config.
            try {
                configBuilder.allUseGlsbKey(true)
            } catch (e: Throwable) {
                NetLogUtils.error(getTag(), e)
            }
            // Verbose logging is enabled only when the init params' openLog is set; otherwise
            // logging is off.
            configBuilder.setLogLevel(
                    if (NetGlobalParams.netInitParam.openLog)
                        LogLevel.LEVEL_VERBOSE
                    else
                        LogLevel.LEVEL_NONE
                ).setEnv(ApiEnv.RELEASE)
            val httpDnsConfig = net.httpDnsConfig
            // Without httpDnsConfig, the config is still built, only without HttpDNS.
            if (httpDnsConfig != null) {
                var appVersionName = NetGlobalParams.netInitParam.netParamDelegate.getAppVersionName()
                // The version falls back to the package manager; if getPackageInfo throws, the
                // outer catch abandons the whole config.
                if (appVersionName.isNullOrEmpty()) {
                    NetGlobalParams.netInitParam.appContext.let { context ->
                        val packageManager: PackageManager? = context.packageManager
                        val packageInfo: PackageInfo? = packageManager?.getPackageInfo(context.packageName, 0)
                        appVersionName = packageInfo?.versionName
                    }
                }
                val heyDndConfig = HttpDnsConfig(
                    httpDnsConfig.enableHttpDns,
                    httpDnsConfig.region,
                    appVersionName ?: ""
                )
                configBuilder.useHttpDns(heyDndConfig)
            }
            val defaultUA = NetGlobalParams.userAgent
            configBuilder.defaultUserAgent(defaultUA)
            NetLogUtils.debug(getTag(), "initHttpDns==> defaultUA:$defaultUA")
            // Only the session cache is skipped when creating it fails; the cache lives in an
            // app-private directory.
            try {
                configBuilder.setSSLSessionCache(
                    SSLSessionCache(
                    NetGlobalParams.netInitParam.appContext.getDir("ov_ads_ssl_session", Context.MODE_PRIVATE)
                ))
            } catch (e: Exception) {
                NetLogUtils.error(getTag(), e)
            }
            val config: HeyConfig = configBuilder.build(NetGlobalParams.netInitParam.appContext)
            builder.config(config)
            // Reached only after the config has been applied to the builder.
            configured = true
        } catch (e: Throwable) {
            NetLogUtils.error(getTag(), e)
        }
    }

    override fun supportsHttpDns(): Boolean {
        return configured
    }

    override fun getTag(): String = logTag

    /**
     * Returns null while net.httpDnsConfig is null, leaving client unset so the next call checks
     * again; once built, the client is reused and later changes to net are not seen.
     */
    private fun getHttpDnsClient(): OkHttpClient? {
        if (client == null) {
            net.httpDnsConfig?.let {
                val builder = OkHttpClient.Builder()
                    .connectTimeout(
                        net.connectTimeout,
                        TimeUnit.MILLISECONDS
                    ).readTimeout(
                        net.readTimeout,
                        TimeUnit.MILLISECONDS
                    ).writeTimeout(
                        net.writeTimeout,
                        TimeUnit.MILLISECONDS
                    )
                initHttpDns(builder)
                client = builder.build()
            }
        }
        return client
    }

    /**
     * Example: openHttpDns with connect 3000 and read 3000 builds and configures a new client per
     * request; with read null it uses the cached DNS client, or the parent's if none can be built;
     * without openHttpDns the parent always decides.
     */
    override fun createClient(httpRequest: HttpRequest): OkHttpClient {
        if (httpRequest.openHttpDns) {
            val connectTimeout = httpRequest.connectTimeout?.toLong() ?: -1
            val readTimeout = httpRequest.readTimeout?.toLong() ?: -1
            val writeTimeout = httpRequest.writeTimeout?.toLong() ?: net.writeTimeout
            if (connectTimeout > 0 && readTimeout > 0) {
                val builder = OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                // This path configures the builder even when net.httpDnsConfig is null, giving the
                // extension config without HttpDNS.
                initHttpDns(builder)
                return builder.build()
            } else {
                val client = getHttpDnsClient()
                if (client != null) {
                    return client
                }
            }
        }
        return super.createClient(httpRequest)
    }


}

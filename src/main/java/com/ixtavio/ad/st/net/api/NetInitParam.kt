/*
 * Bundles the settings for starting the network layer: context, logging and its delegates,
 * optional HTTP DNS, timeouts and TLS overrides.
 */
package com.ixtavio.ad.st.net.api

import android.content.Context
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

/**
 * sslSocketFactory is the only var, so it alone can be replaced after construction. Each TLS field
 * defaults to null, and each timeout defaults to 30000.
 */
data class NetInitParam(
    // 应用上下文
    val appContext: Context,

    // 是否开启日志
    val openLog: Boolean,

    // 网络参数代理
    val netParamDelegate: INetParamDelegate,

    // 日志代理实现
    val logDelegate: INetLogDelegate,

    // Http DNS 配置
    val httpDnsConfig: HttpDnsConfig? = null,

    /**
     * 所有连接默认超时时间
     */
    val connectTimeout: Long = 30000L,

    /**
     * 所有读取默认超时时间
     */
    val readTimeout: Long = 30000L,

    /**
     * 所有写入默认超时时间
     */
    val writeTimeout: Long = 30000L,

    /**
     *  SSL套接字工厂
     */
    var sslSocketFactory: SSLSocketFactory? = null,

    /**
     *  host校验接口
     */
    val hostnameVerifier: HostnameVerifier? = null,

    // 证书
    val x509Certificate: X509Certificate? = null,
)

package com.ixtavio.ad.net.api

import android.content.Context
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

/**
 * 初始化网络库的参数
 *
 * @property appContext 应用上下文
 * @property openLog 是否打印日志，对应网络库的日志开关
 * @property netParamDelegate 让外部应用传入appVersionName等参数
 * @property logDelegate 让外部确定日志的级别跟日志的输出
 * @property httpDnsConfig http dns解析的配置
 * @property connectTimeout 连接超时
 * @property readTimeout 读取超时
 * @property writeTimeout 写超时
 * @property sslSocketFactory ssl套接字工厂
 * @property hostnameVerifier 校验主机
 * @property x509Certificate 指定证书
 */
data class NetInitParam(
    val appContext: Context,
    val openLog: Boolean,
    val netParamDelegate: INetParamDelegate,
    val logDelegate: INetLogDelegate,
    val httpDnsConfig: HttpDnsConfig? = null,
    val connectTimeout: Long = 30000L,
    val readTimeout: Long = 30000L,
    val writeTimeout: Long = 30000L,
    var sslSocketFactory: SSLSocketFactory? = null,
    val hostnameVerifier: HostnameVerifier? = null,
    val x509Certificate: X509Certificate? = null
)

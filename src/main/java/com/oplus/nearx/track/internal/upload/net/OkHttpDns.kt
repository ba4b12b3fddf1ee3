/*
 * Resolves host names for OkHttp through an HttpDnsNearX instance and falls back to the system
 * resolver. The constructor configures that library with the region and environment from
 * GlobalConfigHelper. It sends the library's log output to the tracker logger. It also hands the
 * library DnsRequestHandler, so the library's own HTTP calls go out through NetworkManager. The
 * instance is stored only when the init callback runs, and until then every lookup goes to
 * Dns.SYSTEM.
 */
package com.oplus.nearx.track.internal.upload.net

import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.httpdns.webkit.extension.api.DnsInfo
import com.heytap.httpdns.webkit.extension.api.HttpDnsNearX
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.HttpRequest
import com.heytap.httpdns.webkit.extension.util.HttpResponse
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.isIpv4
import com.oplus.nearx.track.internal.utils.isValidIpv6
import com.oplus.nearx.track.internal.utils.logger
import com.oplus.nearx.track.internal.utils.textToByteV4
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class OkHttpDns : Dns {

    companion object{
        private const val TAG = "OkHttpDns"
    }

    private var httpDns: HttpDnsNearX? = null

    /**
     * Forwards each DNS library log call to the tracker logger at the same level, and every method
     * returns true.
     */
    private val dnsLogHook: IDnsLogHook = object : IDnsLogHook {
        override fun d(tag: String, format: String, error: Throwable?): Boolean {
            logger.d(tag, format, error)
            return true
        }

        override fun e(tag: String, format: String, error: Throwable?): Boolean {
            logger.e(tag, format, error)
            return true
        }

        override fun i(tag: String, format: String, error: Throwable?): Boolean {
            logger.i(tag, format, error)
            return true
        }

        override fun v(tag: String, format: String, error: Throwable?): Boolean {
            logger.v(tag, format, error)
            return true
        }

        override fun w(tag: String, format: String, error: Throwable?): Boolean {
            logger.w(tag, format, error)
            return true
        }



    }

    init {
        try {

            // TrackEnv.TEST selects the test DNS environment with verbose logging. Any other
            // environment selects RELEASE with logging turned off.
            val config = ConfigNearX.Builder()
                .setRequestHandler(DnsRequestHandler())
                .setRegion(GlobalConfigHelper.feedbackRegion)
                .setApiEnv(
                    when (GlobalConfigHelper.env) {
                        TrackEnv.TEST -> DnsEnv.TEST
                        else -> DnsEnv.RELEASE
                    }
                )// 是否为TEST环境
                .setLogLevel(
                    when (GlobalConfigHelper.env) {
                        TrackEnv.TEST -> DnsLogLevel.LEVEL_VERBOSE
                        else -> DnsLogLevel.LEVEL_NONE
                    }
                )
                .setLogHook(dnsLogHook)
                .build()



            val applicationContext = GlobalConfigHelper.context.applicationContext
            // Init is skipped when the context has no application context, which leaves httpDns
            // null.
            if (applicationContext != null) {
                HttpDnsNearX.init(
                    GlobalConfigHelper.context, config
                ) { status: Boolean, httpDns: HttpDnsNearX?, msg: String ->

                    this.httpDns = httpDns

                    // The callback also runs when init fails. httpDns is still assigned from its
                    // argument, and status and msg are only logged.
                    logger.d(
                        TAG, "HttpDnsNearX init is success:"
                                + status + ", error:" + msg
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from building the config or starting init is logged and swallowed, so
            // the resolver then works through the system fallback alone.
            logger.w(
                TAG, "httpdns initialize failed.." + e,e
            )
        }

    }


    override fun lookup(hostname: String): List<InetAddress> {

        var tmp: MutableList<InetAddress>? = null
        try {
            // mapNotNull drops each entry that createAddress cannot turn into an address, so the
            // result holds only usable IPs.
            tmp = this.httpDns?.lookup(hostname)?.mapNotNull {
                var address = createAddress(it, hostname)

                address
            }?.toMutableList()


        } catch (e: Exception) {
            logger.w(
                TAG, "httpdns lookup failed.." + e,e
            )
        }

        // Falls back when httpDns is null, when the lookup threw, or when no entry survived
        // conversion. Dns.SYSTEM may then throw UnknownHostException to OkHttp.
        return if (tmp.isNullOrEmpty()) {
            Dns.SYSTEM.lookup(hostname)
        } else {
            tmp
        }
    }

    /**
     * IPv4 text becomes bytes through getByAddress, which keeps the requested host name attached.
     * An IPv6 literal goes through getByName, and any other text yields null.
     */
    private fun createAddress(dnsInfo: DnsInfo,host:String): InetAddress?
    {
        var adress: InetAddress? = null
        try {

            adress = when {
                dnsInfo.ip.isIpv4() -> InetAddress.getByAddress(host,dnsInfo.ip.textToByteV4())
                dnsInfo.ip.isValidIpv6() -> InetAddress.getByName(dnsInfo.ip)
                else -> null
            }

        }catch (t:UnknownHostException)
        {
            // A failed conversion is logged and returns null, so only that one entry is dropped
            // from the lookup result.
            logger.e(TAG,"create inetAddress fail ${dnsInfo.ip}")
        }
        return adress
    }


    /**
     * Carries out the DNS library's HTTP calls through the tracker's own transport. Each request
     * becomes a GET TrackRequest: config values are converted to strings, and headers, params and
     * URL are copied.
     */
    private class DnsRequestHandler : IHttpHandler {
        override fun doRequest(request: HttpRequest): HttpResponse {
            val trackRequest = TrackRequest.Builder().setRequestMethod("GET")
            val configs: MutableMap<String, Any>
            configs = request.configs
            for ((key, value) in configs.entries) {
                trackRequest.addConfig(key, value.toString())
            }
            val header = request.header
            for ((key, value) in header.entries) {
                trackRequest.addHeader(key, value)
            }
            trackRequest.addParams(request.params)
            val request1 = trackRequest.build(request.url)
            val response = NetworkManager.buildUploadNetwork(-1, request1).sendRequest()
            // The body and content length are passed as lambdas that read the response when
            // called. The last argument is always an empty map.
            return HttpResponse(
                response.code,
                response.message,
                response.header,
                { response.body },
                { response.contentLength },
                LinkedHashMap()
            )
        }
    }
}

/*
 * Picks the host used for config update requests and registers a bundled hardcode config source.
 * onAttach keeps the controller, reads the resource bytes once and hands them over.
 * getConfigUpdateUrl then takes the region code from that controller, recomputes the host through
 * getCDNHost when needed and caches it in the volatile fields. getCDNHost splices the region into
 * the first host label, checks it by DNS lookup and falls back to the CN or SEA default host.
 * Before onAttach, getConfigUpdateUrl only returns the cached host, which starts empty.
 */
package com.heytap.nearx.tangramconfig

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.env.TestEnv
import com.heytap.nearx.tangramconfig.api.AreaCode
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.env.AreaEnv
import com.heytap.nearx.tangramconfig.impl.CountryCodeHandler
import com.heytap.nearx.tangramconfig.stat.Const
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.isConnectNet
import com.heytap.nearx.tangramconfig.util.printHostDesensitize
import java.io.InputStream
import java.net.InetAddress

/**
 * 配置更新域名服务
 */
internal class CloudConfigInnerHost : AreaHost {

    companion object {

        private const val HARDCODE_ = "hardcode_"

        private val DEFAULT_ENTITY_CN = AreaHostEntity(countryCode = "CN", host = AreaCode.CN.host())

        private val DEFAULT_ENTITY_SEA = AreaHostEntity(countryCode = "SEA", host = AreaCode.SEA.host())

        /**
         * Host part of the config URL, or empty when the URL has none; getCDNHost then returns an
         * empty host for every region except CN and OC.
         */
        private val CONFIG_HOST: String = Uri.parse(AreaEnv.configUrl("")).host ?: ""

        private val CONFIG_GN_HOST: String = Uri.parse(AreaEnv.cnUrl()).host
                ?: DEFAULT_ENTITY_CN.host

    }

    // 持有CloudConfig
    private var cloudConfigCtrl: TangramConfigCtrl? = null

    @JvmField
    internal val configId: String = CONFIG_HOST

    override fun onAttach(cloudConfig: TangramConfigCtrl) {
        val logger = cloudConfig.getLogger()
        cloudConfigCtrl = cloudConfig

        val defaultRegionCode = cloudConfig.regionCode()

        // The bytes are read once here and the stream is closed; the registered source logs and
        // returns that same array on every call.
        getHardcodeResource(cloudConfig.debuggable(), logger)?.run {
            readBytes().also {
                cloudConfig.appendHardcodeSource(object : IHardcodeSources {
                    override fun sourceBytes(): ByteArray {
                        logger.d(DynamicAreaHost.TAG, ">>>>> 复制内置域名服务[$configId] <<<<<<")
                        return it
                    }
                })
            }
            close()
        }

        logger.d(DynamicAreaHost.TAG, ">>>>> 初始化域名服务，默认国家或地区码为： $defaultRegionCode<")
    }

    private fun httpsUri(uri: String): String {
        return if (uri.startsWith("http")) uri else "https://$uri"
    }

    /**
     * Last region and host chosen; volatile, so values written by one thread are seen by the
     * others.
     */
    @Volatile
    private var currentCountryCode: String = ""

    @Volatile
    private var currentHost: String = ""

    @Volatile
    private var isHostUnavailable: Boolean = false

    /**
     * With no controller attached the cached host, empty at first, is returned. An empty region
     * code is resolved through CountryCodeHandler and saved back to the controller only after the
     * host is chosen.
     */
    override fun getConfigUpdateUrl(): String {
        val cloudConfigCtrl = cloudConfigCtrl
        cloudConfigCtrl?.let {
            var regionCode = cloudConfigCtrl.regionCode()
            val inNeedUpdate = regionCode.isNullOrEmpty()
            if (inNeedUpdate) {
                regionCode = CountryCodeHandler.getCountryCode(cloudConfigCtrl.context,
                    cloudConfigCtrl.getLogger())
            }

            val isNetWorkAvailable = cloudConfigCtrl.isNetworkAvailable()
            val connectNet = isConnectNet(cloudConfigCtrl.context)
            // The host is recomputed only when online and the region changed, the cached host
            // fails URL_REGEX, or the last DNS check failed; otherwise the cached host is reused,
            // even offline.
            if (isNetWorkAvailable && connectNet) {
                val isHostUnusable = regionCode != currentCountryCode
                        || !Const.URL_REGEX.matches(currentHost)
                        || isHostUnavailable
                if (isHostUnusable) {
                    currentCountryCode = regionCode
                    currentHost = getCDNHost(regionCode, it)
                }
            }

            if (inNeedUpdate) {
                cloudConfigCtrl.updateRegionCode(regionCode)
                val defaultRegionCode = cloudConfigCtrl.regionCode()
                this.cloudConfigCtrl?.getLogger()?.d(DynamicAreaHost.TAG,
                    "获取当前CDN域名为${printHostDesensitize(currentHost)}  更新请求配置地区参数$defaultRegionCode ")
            }

            this.cloudConfigCtrl?.getLogger()?.d(DynamicAreaHost.TAG,
                " 获取当前CDN域名为${printHostDesensitize(currentHost)}  当前国家或地区为$regionCode" +
                        "    联网开关为${cloudConfigCtrl.isNetworkAvailable()}  网络状况为 $connectNet")

            // In debug builds the test URL replaces whatever was chosen and stays cached in
            // currentHost.
            if (cloudConfigCtrl.debuggable()) {
                currentHost = TestEnv.cloudConfigUrl()
                this.cloudConfigCtrl?.getLogger()
                    ?.i(DynamicAreaHost.TAG,
                        "由于是测试环境最终还是使用host :  ${printHostDesensitize(currentHost)}   ")
            }

        }

        return currentHost
    }

    /**
     * 域名算法
     */
    private fun getCDNHost(countryCode: String, cloudConfig: TangramConfigCtrl): String {

        var childHost = configId

        // Only an exact "CN" matches, while "OC" is compared ignoring case; both use
        // CONFIG_GN_HOST.
        if (countryCode == DEFAULT_ENTITY_CN.countryCode ||
            countryCode.uppercase() == "OC") {
            childHost = CONFIG_GN_HOST
        }

        var resultHost: String = ""

        if (childHost.isNullOrEmpty() || countryCode.isNullOrEmpty()) {
            return ""
        }

        try {
            val baseHost = childHost.split('.').run {
                get(0)
            }

            if (cloudConfig.debuggable()) {
                childHost = TestEnv.cloudConfigUrl()
            } else if (!baseHost.contains("CN".lowercase())) {
                val area = countryCode.lowercase().let { area ->
                    if (area.isNotEmpty() && area.contains("euex")) "eu" else area
                }
                childHost = childHost.replace(baseHost, "$baseHost-$area")
            }

            try {
                cloudConfig.getLogger()
                    .d(DynamicAreaHost.TAG,
                        "根据国家或地区，当前使用的域名是  ${printHostDesensitize(childHost)}   ")
                // The result is kept in isHostUnavailable so the next getConfigUpdateUrl call
                // retries; an unresolvable host falls back to the CN test or default host, or to
                // the SEA default.
                isHostUnavailable = !isHostAvailable(childHost)
                resultHost = if (isHostUnavailable) {
                    if (countryCode == DEFAULT_ENTITY_CN.countryCode
                        || countryCode.uppercase() == "OC") {
                        if (cloudConfig.debuggable()) {
                            TestEnv.cloudConfigUrl()
                        } else {
                            DEFAULT_ENTITY_CN.host
                        }
                    } else {
                        DEFAULT_ENTITY_SEA.host
                    }
                } else {
                    httpsUri(childHost)
                }
            } catch (e: Exception) {
                // 连通性判断出错时沿用拼接后的域名
                resultHost = childHost
                // The outer catch only logs, so the spliced host is returned without the https
                // prefix.
                throw e
            }

        } catch (e: Exception) {
            cloudConfig.getLogger()
                .e(DynamicAreaHost.TAG, "获取CDN域名出现错误  ${e.message}")
        }

        cloudConfig.getLogger()
            .d(DynamicAreaHost.TAG, "域名连通性判断完成，最终使用域名为  ${printHostDesensitize(resultHost)}")
        return resultHost

    }

    /**
     * A host counts as reachable when DNS resolves it; the lookup blocks, and any exception, such
     * as an unknown host, gives false.
     */
    private fun isHostAvailable(host: String): Boolean {
        LogUtils.i(DynamicAreaHost.TAG, " 当前正在检查的host is  ${printHostDesensitize(host)} ")
        val address = try {
            InetAddress.getAllByName(host)
        } catch (e: Exception) {
            return false
        }
        return address.isNotEmpty()
    }

    /**
     * Release builds load the classloader resource named hardcode_ plus configId, null when
     * absent; test builds ask TestEnv and turn its exceptions into null.
     */
    private fun getHardcodeResource(isTest: Boolean, logger: Logger)
            : InputStream? = if (!isTest) {
        DynamicAreaHost::class.java.classLoader?.getResourceAsStream(HARDCODE_ + configId)
    } else {
        try {
            TestEnv.cloudConfigResource("$HARDCODE_$configId")
        } catch (e: Exception) {
            logger.v(DynamicAreaHost.TAG, "无可用hardcode 配置:${HARDCODE_}$configId, $e")
            null
        }
    }

}

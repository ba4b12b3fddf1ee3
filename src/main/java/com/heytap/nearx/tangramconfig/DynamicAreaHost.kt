/*
 * Serves as the AreaHost for config updates by delegating to CloudConfigInnerHost. On attach it
 * first registers the country-code annotation parser and an entity adapter at index 0, then
 * attaches the inner host; URL lookups go straight to the inner host.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.impl.AreaHostAdapter
import com.heytap.nearx.tangramconfig.impl.CountryCodeHandler

/**
 * 配置更新域名服务
 */
internal class DynamicAreaHost : AreaHost {

    private val innerHost = CloudConfigInnerHost()

    override fun onAttach(cloudConfig: TangramConfigCtrl) {
        cloudConfig.registerAnnotationParser(CountryCodeHandler.DEFAULT_PARSER)
        cloudConfig.appendEntityAdapter(0, AreaHostAdapter.FACTORY)
        innerHost.onAttach(cloudConfig)
    }

    override fun getConfigUpdateUrl(): String = innerHost.getConfigUpdateUrl()

    companion object {

        // These bytes are decoded as UTF-8 to form the middle segment of the USER_REGION and
        // TRACK_REGION property keys.
        private val WHO_IS_YOUR_LOWER = byteArrayOf(111, 112, 112, 111)

        internal val USER_REGION = "persist.sys.${String(WHO_IS_YOUR_LOWER, Charsets.UTF_8)}.region"

        internal val TRACK_REGION = "ro.${String(WHO_IS_YOUR_LOWER, Charsets.UTF_8)}.regionmark"

        const val USER_OPPO_REGION = "persist.sys.oppo.region"

        const val USER_OPLUS_REGION = "persist.sys.oplus.region"

        const val USER_PI_REGION = "ro.oplus.pipeline.region"

        const val TRACK_OP_REGION = "ro.vendor.oplus.regionmark"

        const val TRACK_BOOT_REGION = "ro.boot.regionmark"

        // Values for AreaHostEntity.state; entities start as STATE_UNMATCHED.
        const val STATE_UNMATCHED = 0

        const val STATE_MATCHED = 1

        const val STATE_SPLICE = 2

        const val TAG = "DynamicAreaHost"

    }

}

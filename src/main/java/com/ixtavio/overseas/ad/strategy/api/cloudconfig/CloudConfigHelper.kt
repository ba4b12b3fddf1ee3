/*
 * Holds the cloud config dev-environment flag and refreshes every cloud config part for a region
 * in one call.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import android.content.Context

import com.heytap.nearx.tangramconfig.Env
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigEnvHelper
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigHostManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigJsonManager

object CloudConfigHelper {
    @JvmStatic
    var isCloudConfigDevEnv:Boolean = true

    /**
     * Read from CloudConfigEnvHelper on each access rather than stored here.
     */
    val cloudConfigEnv: Env
        get() = CloudConfigEnvHelper.getCloudConfigEnv()


    fun refreshAllCloudConfig(context: Context, region:String, isDev: Boolean) {
        AdLogUtils.d("OVERSEAS_AD:CLOUD_CONFIG:CloudConfigHelper", "refreshAllCloudConfig: $region, isDev: $isDev")
        // The flag is set before the three managers update, so any of them reading it during the
        // refresh sees the new value. Init config, host and JSON config are then refreshed in that
        // order for the same region.
        isCloudConfigDevEnv = isDev
       CloudConfigInitManager.updateInitConfig(context, region)
        CloudConfigHostManager.updateHost(context, region)
        CloudConfigJsonManager.updateJsonConfig(context, region)
    }
}

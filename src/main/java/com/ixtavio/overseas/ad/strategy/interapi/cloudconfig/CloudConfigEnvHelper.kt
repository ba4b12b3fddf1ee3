/*
 * Chooses the cloud-config environment and builds a TangramConfigCtrl from a builder supplied by
 * the caller. Release builds always get RELEASE; other builds get TEST only while
 * CloudConfigHelper's dev flag is set.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudConfigHelper

internal object CloudConfigEnvHelper {

    @JvmStatic
    fun getCloudConfigEnv(): Env {
        val apiEnv =
            if (AppManager.getInstance().isRelease()) {
                Env.RELEASE
            } else {
                if (CloudConfigHelper.isCloudConfigDevEnv) {
                    Env.TEST
                } else {
                    Env.RELEASE
                }
            }
        AdLogUtils.d("OVERSEAS_AD:CLOUD_CONFIG:CloudConfigEnvHelper", "getCloudConfigEnv: $apiEnv")
        return apiEnv
    }

    fun buildTangramConfig(
        builder: TangramConfigCtrl.Builder,
        context: Context,
        productId: String,
        region: String
    ): TangramConfigCtrl {
        // All settings are applied in one chain, with build(context) last. The region reaches the
        // library as the build info's buildSetting. Library logging is verbose only while the ad
        // log switch is on and is otherwise off. Each call creates a new DynamicAreaHost.
        return builder.productId(productId)
            .apiEnv(getCloudConfigEnv())
            .areaHost(DynamicAreaHost())
            .logLevel(
                if (AdLogUtils.isAdLogOpen()) {
                    LogLevel.LEVEL_VERBOSE
                } else {
                    LogLevel.LEVEL_NONE
                }
            )
            .setBuildInfo(
                ApkBuildInfo(
                    buildSetting = region
                )
            )
            .build(context)
    }
}

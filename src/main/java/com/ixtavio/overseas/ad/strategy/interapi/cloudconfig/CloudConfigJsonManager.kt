/*
 * Fetches key/value JSON config entries for a region from the remote config service and stores
 * each one in JsonMMKVCache. updateJsonConfig builds a config control through
 * CloudConfigEnvHelper, creates a JsonConfigService for the fixed overseas_ad_json_config code and
 * subscribes. The success handler switches to a coroutine on the IO dispatcher, writes every entry
 * in list order, then logs and records the data. Failures during storage and subscription errors
 * are logged and recorded. Exceptions thrown during setup are only logged, so the caller never
 * sees an exception.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.JsonMMKVCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.JsonConfigService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @FileName:com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigJsonManager
 */
object CloudConfigJsonManager {
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigJsonManager"

    private val productId = Base64Tool.decodeToString("bWRwXzIxOTA=")

    @JvmStatic
    fun updateJsonConfig(context: Context, region: String?) {
        // A null region becomes an empty string before it reaches the log and the config builder.
        val subRegion = region ?: ""

        val baseInfoPre = "updateCloudConfig  ====> update json config,\n" +
                " region:$subRegion \n" +
                "productId:$productId  \n" +
                "configCode:overseas_ad_json_config \n" +
                "ENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"

        AdLogUtils.d(TAG, baseInfoPre)

        try {
            val ctrl = CloudConfigEnvHelper.buildTangramConfig(
                TangramConfigCtrl.Builder(), context, productId, subRegion
            )
            val services = ctrl.create(JsonConfigService::class.java, "overseas_ad_json_config", 1)
            services.getCloudJsonConfig().subscribe(
                { data ->
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            // Entries are written one at a time; if a putValue throws, the entries
                            // before it stay stored, the rest are skipped, and the success record
                            // is replaced by the failure record.
                            for (value in data) {
                                JsonMMKVCache.putValue(value.configKey, value.configValue)
                            }
                            // The check skips formatting the whole data list into a string when
                            // logging is off.
                            if (AdLogUtils.isAdLogOpen()) {
                                AdLogUtils.d(TAG, "$baseInfoPre subscribe ===> $data")
                            }
                            CommonRecorder.record("json_config",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"data" to data))
                        }catch (e:Exception){
                            AdLogUtils.e(TAG, "$baseInfoPre subscribe ===> Exception 1 !", e)
                            CommonRecorder.record("json_config_fail",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"err" to e))
                        }
                    }
                },
                { err ->
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.e(TAG, "$baseInfoPre  subscribe ===> err!!!  > errMsg:$err")
                    }
                    CommonRecorder.record("json_config_fail",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"err" to err))
                }
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "$baseInfoPre subscribe ===> Exception 2 !", e)
        }
    }
}

/*
 * Fetches the per-region host config from the cloud config service and hands it to
 * CloudConfigCacheManager. updateHost builds a config controller for the region through
 * CloudConfigEnvHelper, queries entries whose countryCode equals the region and subscribes. Each
 * delivered list is cached on an IO thread and recorded, and query errors are logged and recorded.
 * A failure while setting this up is caught, logged and recorded, so updateHost does not throw an
 * Exception.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * @Description: 用于拉去海外域名配置
 */
object CloudConfigHostManager {
    /**
     * Both ids are decoded once, on first use, and then reused by every call.
     */
    private val productId by lazy {
        Base64Tool.decodeToString("Z2xvYmFsLWRvbWFpbl8yMTkw")
    }
    private val configCode by lazy {
        Base64Tool.decodeToString("b3ZlcnNlYXMtYWQtaG9zdA==")
    }
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigHostManager"
    @JvmStatic
    fun updateHost(context: Context, region:String?) {
        var subRegion = region
        // A null region becomes an empty string, which is used as the filter value and passed to
        // the cache update.
        if(subRegion == null){
            subRegion = ""
        }
        val baseInfoPre = "updateCloudConfig  ====> update global host, \nregion:$subRegion \n" +
                "productId:$productId  \n" +
                "configCode:$configCode \n" +
                "ENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"
        AdLogUtils.d(TAG,"$baseInfoPre")

        try {
            val ctrl = CloudConfigEnvHelper.buildTangramConfig(TangramConfigCtrl.Builder(), context, productId, subRegion)
            ctrl.from(configCode)
                .whereLike(mapOf("countryCode" to subRegion))
                .observableList(AreaHostEntity::class.java)
                .subscribe({ data ->
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.d(TAG, "$baseInfoPre  subscribe ===> json:$data")
                    }
                    // The cache write runs on an IO pool thread, while the record call below runs
                    // on the delivering thread.
                    ThreadPoolTool.executeIOTask {
                        CloudConfigCacheManager.updateGlobalHost(subRegion, data)
                    }
                    CommonRecorder.record("host_config",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"data" to data ))
                }, { error ->
                    AdLogUtils.e(TAG,"$baseInfoPre  subscribe ===>  error!! >  QueryError:$error  ")
                    CommonRecorder.record("host_config",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"err" to error))
                })
        }catch (e:Exception){
            AdLogUtils.e(TAG,"$baseInfoPre subscribe ===>   Exception !!",e)
            CommonRecorder.record("host_config_err",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"err" to e))
        }
    }
}

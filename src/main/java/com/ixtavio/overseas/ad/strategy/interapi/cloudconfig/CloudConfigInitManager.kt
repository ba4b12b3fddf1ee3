/*
 * Fetches the channel initialization config for a region from the remote config service and hands
 * each delivered result to CloudConfigCacheManager. updateInitConfig builds a config control
 * through CloudConfigEnvHelper, creates an SdkInitConfigService for the decoded config code and
 * subscribes to it. On success the data is logged, written to the cache on an IO task and recorded
 * as an event. Failures raised inside the subscription or while setting it up are logged and
 * recorded rather than thrown to the caller.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.SdkInitConfigService

/**
 * @FileName:com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitManager
 * @Description:拉去渠道初始化配置信息，用于判断使用哪个渠道广告
 */
object CloudConfigInitManager {
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigInitManager"
    private val productId = Base64Tool.decodeToString("bWRwXzIxOTA=")
    private val configCode = Base64Tool.decodeToString("b3ZlcnNlYXNfYWRfY2hhbm5lbF9pbml0X2NvbmZpZw==")
    @JvmStatic
    fun updateInitConfig(context: Context, region:String?) {
        // A null region becomes an empty string, so the log text and buildTangramConfig always
        // receive a non-null region.
        var subRegion = region
        if(subRegion == null){
            subRegion = ""
        }
        // The same prefix is reused in every later log line so that success and error output can
        // be matched to this request.
        val baseInfoPre = "updateCloudConfig  ====> update channel  init config,\n" +
                "region:$subRegion \n" +
                "productId:$productId  \n" +
                "configCode:$configCode \n" +
                "ENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"
        AdLogUtils.d(TAG, baseInfoPre)
        try {
            val ctrl = CloudConfigEnvHelper.buildTangramConfig(TangramConfigCtrl.Builder(), context,productId, subRegion)
            val services = ctrl.create(SdkInitConfigService::class.java,configCode,1)
            services.getSdkInitConfig().subscribe(
                { data ->
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.d(TAG,"$baseInfoPre  subscribe ===> > sdk init config:$data")
                    }
                    // The cache write is handed to the IO pool so the subscriber callback is not
                    // blocked, and the record call below may run before the write has finished.
                    ThreadPoolTool.executeIOTask {
                        CloudConfigCacheManager.updateInitConfig(data)
                    }
                    CommonRecorder.record("init_config",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"data" to data))
                },
                { err->
                    AdLogUtils.e(TAG,"$baseInfoPre  subscribe ===> err!!!  > errMsg:$err")
                    CommonRecorder.record("init_config_fail",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"err" to err))
                }
            )
        }catch (e:Exception){
            CommonRecorder.record("int_config_fail",hashMapOf<String,Any>("env" to CloudConfigEnvHelper.getCloudConfigEnv(),"err" to e))
            AdLogUtils.e(TAG,"$baseInfoPre  subscribe ===> Exception!!! ",e)
        }
    }
}

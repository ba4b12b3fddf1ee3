/*
 * Builds a TangramConfigCtrl query for the given region, environment and log level. It subscribes
 * to the AreaHostEntity list whose countryCode matches the region and passes each result to
 * CloudConfigCacheManager.update on an IO thread. Query errors and build failures are only logged,
 * and they leave the cache unchanged.
 */
package com.ixtavio.cmn.biz.ststrategyenv.cloudconfig

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.acs.st.utils.ThreadPoolTool
import com.ixtavio.cmn.biz.ststrategyenv.api.CloudConfigDevEnvHelper

object CloudConfigHostManager {
    private const val TAG = "CloudConfigHostManager"
    /**
     * The product id and config code are decoded lazily from embedded Base64, once, on first use.
     */
    private val productId: String by lazy {
        Base64Tool.decodeToString("Z2xvYmFsLWRvbWFpbl8yMTk2")
    }
    private val configCode: String by lazy {
        Base64Tool.decodeToString("b3ZlcnNlYXMtc3RvYnVzLWhvc3Q=")
    }

    /**
     * @param region 地区
     */
    @JvmStatic
    fun updateCloudConfigHost(context: Context, region: String?) {
        // A null region becomes an empty string, which serves both as the query filter and as the
        // cache key.
        val region = region ?: "" //防止空指针
        val strLog = "updateCloudConfigHost ====> \n" +
                "region:${region}\nproductId:$productId\nconfigCode:$configCode\nEnv:${CloudConfigDevEnvHelper.getCloudConfigEnv()}"
        LogUtil.d(TAG, strLog)

        try {
            //配置日志打印级别
            val logLevel: LogLevel = if (LogUtil.isAdLogOpen()) {
                LogLevel.LEVEL_VERBOSE
            } else {
                LogLevel.LEVEL_NONE  //广告日志未开启时关闭日志
            }

            TangramConfigCtrl.Builder()
                .apiEnv(CloudConfigDevEnvHelper.getCloudConfigEnv())
                .logLevel(logLevel)
                .productId(productId)
                .areaHost(DynamicAreaHost())
                .setBuildInfo(ApkBuildInfo(region = region))
                .build(context)
                .from(configCode)
                .whereLike(mapOf("countryCode" to region))
                .observableList(AreaHostEntity::class.java)
                .subscribe(
                    {
                        LogUtil.d(TAG, strLog + "\njson:" + it)
                        //在IO线程中更新缓存
                        ThreadPoolTool.executeIOTask {
                            CloudConfigCacheManager.update(context, region, it)
                        }
                    },
                    {
                        LogUtil.e(TAG, strLog + "\nQueryError:" + it)
                    }

                )
        } catch (e: Throwable) {
            LogUtil.e(TAG, strLog + "\nE:" + e)
        }
    }
}

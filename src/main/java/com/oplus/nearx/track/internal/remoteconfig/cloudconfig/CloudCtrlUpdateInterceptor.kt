/*
 * OkHttp interceptor that exchanges per-product configuration versions with the server through the
 * TAP-APP-CONF-VER header. On each request it collects productVersion from every registered track
 * app id and sends them as comma-separated productId:version pairs. When the response carries the
 * same header, it parses the pairs. Products whose id contains compass_ are pushed to every app's
 * remote config manager at once. Other products are queued on the app-level upload worker after a
 * random delay. The response itself is returned unchanged.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.logger
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.random.Random

/**
 * Notes: 拦截器，当服务器返回版本号更新时，通知更新云控
 */
internal class CloudCtrlUpdateInterceptor : Interceptor {

    companion object {
        private const val CLOUD_CONFIG_VER = "TAP-APP-CONF-VER"
        private const val TAG = "CloudCtrlUpdateInterceptor"

        /**
         * Exclusive upper bound of the random delay, ten minutes in milliseconds, so queued
         * updates spread over [0, 600000) ms.
         */
        private const val MAX_HASH_TIME = 10 * 60 * 1000L
    }

    /**
     * 拼接各 productId 的版本号策略，格式 productId:version，以逗号分隔
     */
    private fun getStrategy(): String {
        // Keyed by productId, so a product reported by several app ids appears once and the last
        // one iterated wins. Versions a=3 from one app, then a=5 and b=2 from the next, give
        // "a:5,b:2", because the map keeps first insertion order.
        val productIdStrategy = mutableMapOf<String, String>()
        ContextManager.getTrackAppIdList()?.forEach { appId ->
            val trackApi = TrackApi.getInstance(appId)
            val remoteConfigManager = trackApi.getRemoteConfigManager()
            remoteConfigManager.productVersion.forEach {
                logger.d(TAG, "appId=[$appId] productVersion=$it")
                productIdStrategy[it.first] = it.second.toString()
            }
        }
        val result = productIdStrategy.entries.map { "${it.key}:${it.value}" }.joinToString(",")
        return result
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        // Computed per request, so the header reflects the versions held when the call is made.
        val strategy = getStrategy()
        //修改request请求
        val request = chain.request().newBuilder().header(CLOUD_CONFIG_VER, strategy).build()

        //执行请求并读取响应头
        val response = chain.proceed(request)
        // Update handling runs only when the response has the header. It runs synchronously,
        // before the response goes back to the caller.
        val result = response.header(CLOUD_CONFIG_VER)
        result?.let {
            dealResponseCloudConfigVerHeader(result)
        }
        return response
    }

    internal fun dealResponseCloudConfigVerHeader(value: String) {
        logger.d(
            "GatewayUpdate", "gateway exists update, result=[$value]")
        // For "compass_g:4,50351:x,bad", the first pair notifies every app with version 4. The
        // second is queued with version 0 because x is not an integer. bad is skipped because it
        // has no colon. Parts after a second colon are ignored.
        val resultList = value.split(",")
        resultList.forEach {
            val itemList = it.split(":")
            if (itemList.size < 2) {
                return@forEach
            }
            val productId = itemList.first()
            val newVersion = itemList[1].toIntOrNull() ?: 0
            //全域
            if (productId.contains("compass_")) {
                // An exception from any app's notifyUpdate is logged and ends the loop over the
                // remaining app ids for this pair, but later pairs are still processed.
                try {
                    ContextManager.getTrackAppIdList()?.forEach { trackAppId ->
                        TrackApi.getInstance(trackAppId).getRemoteConfigManager().notifyUpdate(productId, newVersion)
                    }
                } catch (e: Throwable) {
                    logger.e(TAG, "Throwable error=[$e]")
                }
            } else {
                val trackApi = TrackApi.getInstanceForApp()
                // Non-compass products need the app-level TrackApi; without one, the pair is
                // dropped with a warning.
                if (trackApi == null) {
                    logger.w(TAG, "trackApi for app is null")
                    return@forEach
                }
                val trackUploadManager = trackApi.trackUploadManager as TrackUploadManager
                // A fresh delay is drawn for each pair, so several updated products do not all
                // fire at the same moment.
                val hashTime = Random.nextLong(0, MAX_HASH_TIME)

                // productId 50351 is posted with message code 50351; every other non-compass
                // product uses 1281.
                if (productId == "50351") {
                    trackUploadManager.getWorker().sendDelayNotifyUpdateMessage(
                        50351,
                        hashTime, productId, newVersion
                    )
                } else {
                    trackUploadManager.getWorker().sendDelayNotifyUpdateMessage(
                        1281,
                        hashTime, productId, newVersion
                    )
                }
            }
        }
    }
}

/*
 * Builds one batched configuration-update request for a single product from the device match
 * conditions, the optional id provider and the items to check, then sends it and decodes the
 * gzipped response. requestUpdateConfig assembles the request and hands it to
 * sendCheckUpdateRequest. That method first consults an error lock kept in shared preferences,
 * then network state, then posts the body. checkResponse clears that lock after each usable
 * response, or sets an expiry up to 120 s ahead so later calls return null until it passes. A
 * successful response with products also passes the parting-product-minutes header to the
 * controller's interval-time store.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context

import com.heytap.common.Logger
import com.heytap.mspsdk.core.MspCoreState
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.IIdProvider
import com.heytap.nearx.tangramconfig.bean.BatchCheckUpdateConfigRequest
import com.heytap.nearx.tangramconfig.bean.BatchCheckUpdateConfigResponse
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.tangramconfig.bean.CommonSystemCondition
import com.heytap.nearx.tangramconfig.bean.SystemCondition
import com.heytap.nearx.tangramconfig.bean.gzip
import com.heytap.nearx.tangramconfig.bean.unGzip
import com.heytap.nearx.tangramconfig.device.DeviceInfo
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import com.heytap.nearx.tangramconfig.util.SPUtils
import com.heytap.nearx.tangramconfig.util.printDesensitize
import com.heytap.nearx.tangramconfig.util.printHostDesensitize

import java.util.Base64
import java.util.Random
import java.util.UUID

/**
 * @Description 拉取配置接口
 */
class CheckUpdateRequestV5(
    private val client: ICloudHttpClient,
    private val controller: TangramConfigCtrl,
    private val productId: String,
    private val matchConditions: MatchConditions

) {
    val logger: Logger = controller.logger
    /**
     * When the controller has no id provider, imei, duid, ouid and guid are left null in the
     * request.
     */
    val provider: IIdProvider? = controller.getIdProvider()

    companion object {
        private const val HEADER_KEY = "X-PkgName"
    }

    /**
     * Set by requestUpdateConfig before sending; sendCheckUpdateRequest uses it for the X-PkgName
     * header and to decide whether kitversion is appended.
     */
    var pkgName = ""

    /**
     * 请求server
     */
    fun requestUpdateConfig(
        context: Context,
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem?>,
        dimen: Int
    ): BatchCheckUpdateConfigResponse? {
        val productList: MutableList<CheckUpdateConfigRequest> = mutableListOf()
        val productRequest = CheckUpdateConfigRequest.Builder()
        print("++ matchConditions : ${matchConditions.printDesensitize()}")
        pkgName = matchConditions.package_name
        val sc = SystemCondition.Builder()
            .adg_model(matchConditions.adg)
            .build_number(matchConditions.build_number)
            .channel_id(matchConditions.channel_id)
            .package_name(matchConditions.package_name)
            .preview(matchConditions.preview)
            .region_code(matchConditions.regionCode)
            .version_code(matchConditions.version_code)
            .platform_os_version(matchConditions.platform_os_version)
            .platform_android_version(matchConditions.platform_android_version)
            .apply {
                version_name = matchConditions.versionName
                resolution_width = matchConditions.resolution_width
                resolution_height = matchConditions.resolution_height
                imei = provider?.getImei()
            }

        val common = CommonSystemCondition.Builder()
            .apply {
                duid = provider?.getDuid()
                ouid = provider?.getOuid()
                guid = provider?.getGuid()
                model = matchConditions.model
                platform_brand = matchConditions.platform_brand
                android_version = android.os.Build.VERSION.RELEASE
                os_version = controller.OSVersion
            }

        print("++ SystemCondition : ${sc.build().printDesensitize()}")
        // Becomes true if any non-null item has both config_version and version equal to
        // Int.MIN_VALUE; product_version is then forced to 0 below.
        var isReSet = false
        val itemList = mutableListOf<CheckUpdateConfigItem>()
        items.forEach { tmpItem ->
            tmpItem?.run {
                val updateConfigItem =
                    CheckUpdateConfigItem.Builder()
                        .config_code(config_code)
                        .apply {
                            // version is copied only when the item has one, converted with toInt.
                            tmpItem.version?.run {
                                version(this.toInt())
                            }
                            this.config_version = tmpItem.config_version
                        }
                        .build()

                itemList.add(updateConfigItem)
                // Example: items [A(MIN_VALUE, MIN_VALUE), B(MIN_VALUE, MIN_VALUE)] set the flag
                // on A and log once; B leaves it true without logging again.
                if (config_version == Int.MIN_VALUE && version == Int.MIN_VALUE && !isReSet) {
                    isReSet = true
                    print("++ batchRequestV2 : 说明存在未拉取过的配置,重置请求产品版本")
                }
            }
        }
        productRequest
            .item(itemList)
            .system_condition(sc.build())
            .apply {
                product_id = productId
            }
            .req_id(
                UUID.randomUUID()
                    .toString()
            )
            .apply {
                custom_params.putAll(matchConditions.map)
                // Uses the second value of the controller's product-version pair, or 0 when there
                // is none; the isReSet check after it overrides either with 0.
                this@CheckUpdateRequestV5.controller.productVersion()?.let { pair ->
                    product_version(pair.second)
                } ?: product_version(0) // 重新获取一次产品版本配置
                if (isReSet) {
                    product_version(0)
                }
            }

        // The batch always carries exactly this one product.
        productList.add(productRequest.build())

        val batchRequestV4 = BatchCheckUpdateConfigRequest.Builder()
            .apply {
                product.addAll(productList)
            }
            .common_system_condition(common.build())
            .build()
        print("++ batchRequestV2 : ${batchRequestV4.printDesensitize()}")

        return sendCheckUpdateRequest(context, checkUpdateUrl, batchRequestV4)

    }

    private fun sendCheckUpdateRequest(
        context: Context,
        checkUpdateUrl: String,
        checkUpdateRequest: BatchCheckUpdateConfigRequest
    ): BatchCheckUpdateConfigResponse? {
        // 在请求前检查是否需要屏蔽
        if (shouldBlockRequest()) {
            print("sendCheckUpdateRequest: 请求被异常缓存屏蔽，跳过本次请求")
            return null
        }

        // An offline device returns null here before any request is built; the error lock is
        // neither read again nor changed.
        if (DeviceInfo(context).isConnectNet() == false) {
            print("sendCheckUpdateRequest: 当前网络不可用")
            return null
        }
        // The logged string comes from toUrl and is for logging only; the URL actually sent is
        // built below.
        print("sendCheckUpdateRequest url : ${checkUpdateUrl.toUrl(checkUpdateRequest).printHostDesensitize()}")
        val packageName = MspCoreState.of(controller.context).packageName()
        // Example: if the MSP core package name contains pkgName, the URL gets ?kitversion=<core
        // versionCode>; a null or empty core package name, or no match, adds nothing.
        val extUrl =
            if (packageName.isNullOrEmpty()) "" else if (packageName.contains(pkgName)) "?kitversion=${MspCoreState.of(controller.context).versionCode()}" else ""
        print("sendCheckUpdateRequest extUrl : ${extUrl}")
        // The request body is the form parameter produced by toBody; the Content-Encoding header
        // declares gzip.
        val request = IRequest.Builder()
            .url("$checkUpdateUrl$extUrl")
            .addParams("body", checkUpdateRequest.toBody())
            .addHeader(HEADER_KEY, pkgName)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("Content-Encoding", "gzip")
            .setTimeOut(10000, 10000, -1)
            .build()
        try {
            val response = client.sendRequest(request)
            print("sendCheckUpdateRequest batchResponse isSuccess : ${response.isSuccess()}")
            // Runs before the success test, so every response that comes back, even one with an
            // empty body, updates or clears the error lock.
            checkResponse(response)
            // A failed status or missing body is logged with code, message, headers and body text,
            // and null is returned.
            if (!response.isSuccess() || response.body() == null) {
                error("url: ${request.url.printHostDesensitize()}" +
                        " , request: ${checkUpdateRequest.printDesensitize()}" +
                        " \n error response: code[${response.code}], reason: ${response.message}" +
                        ", \n header[${response.header}]," +
                        "\n body:[${response.body()?.toString(Charsets.UTF_8)}] ")
                return null
            }
            // The body is un-gzipped and then decoded by the generated ADAPTER; any decode failure
            // lands in the catch below and yields null.
            val batchResponse = BatchCheckUpdateConfigResponse.ADAPTER.decode(response.body()!!.unGzip())
            print("url: ${request.url.printHostDesensitize()} \n request: ${checkUpdateRequest.printDesensitize()} \n response: $batchResponse")
            // Interval parameters are updated only for error_code 200 with at least one product;
            // other decoded responses are still returned for the caller to inspect.
            if (batchResponse.error_code != null) {
                if (batchResponse.error_code == 200) {
                    if ((batchResponse.product?.size ?: 0) > 0) {
                        print("batchResponse : ${batchResponse.printHostDesensitize()}")
                        print("batchResponse productList : ${batchResponse.product.printHostDesensitize()}")
                        updateSpTimeParams(response)
                        val rPoductList = batchResponse.product[0]
                    }
                }
            }
            return batchResponse
        } catch (e: Throwable) {
            error("url: ${request.url.printHostDesensitize()} , request: ${checkUpdateRequest.printDesensitize()} \n error :$e  ")
        }
        return null
    }

    /**
     * isSuccess or isException clears the lock, and any other outcome stores its code and message
     * with a new expiry; errors while writing preferences are logged, not rethrown.
     */
    private fun checkResponse(response: IResponse) {
        try {
            if (response.isSuccess() || response.isException()) {
                clearErrorCache()
            } else {
                cacheErrorInfo(response.code, response.message)
            }
        } catch (e: Throwable) {
            error(e)
        }
    }

    /**
     * A stored expiry of 0 means no lock. Example: if the expiry is 30000 ms ahead, this returns
     * true; once the time has passed, the stored values are cleared and it returns false.
     */
    private fun shouldBlockRequest(): Boolean {
        val expireTime = SPUtils.getSpLong(errorCacheTimeKey, 0L)
        val currentTime = System.currentTimeMillis()
        print("shouldBlockRequest: expireTime $expireTime currentTime ${currentTime}")
        if (expireTime > 0) {
            if (currentTime < expireTime) {
                // 缓存未过期，屏蔽请求
                val errorCode = SPUtils.getSpString(errorCacheCodeKey) ?: "unknown"
                val errorMessage = SPUtils.getSpString(errorCacheMessageKey) ?: "unknown"
                val remainingTime = expireTime - currentTime
                print("shouldBlockRequest: 异常缓存未过期，屏蔽请求。错误码: $errorCode, 错误信息: $errorMessage, 剩余屏蔽时间: ${remainingTime}ms")
                return true
            } else {
                // 缓存已过期，清除缓存
                clearErrorCache()
                print("shouldBlockRequest: 异常缓存已过期，清除缓存并允许请求")
            }
        }
        return false
    }

    private fun cacheErrorInfo(errorCode: Int, errorMessage: String?) {
        val currentTime = System.currentTimeMillis()
        // Upper bound of the lock window, in milliseconds (120 s).
        val backoffTime = 120 * 1000L

        // 生成0到backoffTime之间的随机值
        val randomBackoffTime = Random().nextInt((backoffTime + 1).toInt()).toLong()
        print("cacheErrorInfo: randomBackoffTime $randomBackoffTime backoffTime $backoffTime")

        // 计算过期时间：当前时间 + 随机backoff时间
        val expireTime = currentTime + randomBackoffTime

        // 缓存错误信息（作为锁状态，不记录次数）
        SPUtils.updateSpLong(errorCacheTimeKey, expireTime)
        SPUtils.updateSpString(errorCacheCodeKey, errorCode.toString())
        SPUtils.updateSpString(errorCacheMessageKey, errorMessage ?: "Unknown error")

        print("cacheErrorInfo: 缓存异常信息 - 当前时间: $currentTime, 到期时间: $expireTime, 最大屏蔽时长: ${backoffTime}ms, 随机屏蔽时长: ${randomBackoffTime}ms, 错误码: $errorCode, 错误信息: $errorMessage")
    }

    /**
     * 清除错误缓存
     */
    private fun clearErrorCache() {
        // Writing 0 is the value shouldBlockRequest reads as unlocked.
        SPUtils.updateSpLong(errorCacheTimeKey, 0L)
        SPUtils.updateSpString(errorCacheCodeKey, "")
        SPUtils.updateSpString(errorCacheMessageKey, "")
        print("clearErrorCache: 清除异常缓存")
    }

    private fun String.toUrl(requestV4: BatchCheckUpdateConfigRequest): String {
        // Encodes the request the same way as toBody, but prefixes the host and is used only in
        // the log line.
        val urlEncoder = Base64.getUrlEncoder()
        val bodyBytes = BatchCheckUpdateConfigRequest.ADAPTER.encode(requestV4)
        return "host : $this\nbody : ${urlEncoder.encodeToString(bodyBytes.gzip())}&sdkVersion=1216"
    }

    private fun BatchCheckUpdateConfigRequest.toBody(): String {
        // The protobuf bytes are gzipped, URL-safe Base64 encoded and sent as the body= form
        // field, with sdkVersion appended.
        val urlEncoder = Base64.getUrlEncoder()
        val bodyBytes = BatchCheckUpdateConfigRequest.ADAPTER.encode(this)
        return "body=${urlEncoder.encodeToString(bodyBytes.gzip())}&sdkVersion=1216"
    }
    /**
     * These keys do not include productId, so the error lock is not scoped to a single product,
     * unlike INTERVAL_PARAMS.
     */
    private val errorCacheTimeKey = "error_cache_time"
    private val errorCacheCodeKey = "error_cache_code"
    private val errorCacheMessageKey = "error_cache_message"

    /**
     * A per-product key under which the interval parameters are stored.
     */
    private val INTERVAL_PARAMS = productId + "-intervalParameter"

    private fun updateSpTimeParams(response: IResponse) {
        // When the header is absent, the Kotlin toString on null passes the string "null" on to
        // updateIntervalTimeParamsWithSP.
        val partingProductMinutes = response.header["parting-product-minutes"].toString()
        logger.d("partingProductMinutes", "partingProductMinutes is $partingProductMinutes")
        controller.discreteTimeManager.updateIntervalTimeParamsWithSP(
            INTERVAL_PARAMS,
            partingProductMinutes
        )
    }


    /**
     * Calls to print and error in this class resolve to these members, so error logs at error
     * level instead of throwing as Kotlin's top-level error would.
     */
    private fun print(msg: Any, tag: String = "Request") = logger.d(tag, msg.toString())

    private fun error(msg: Any, tag: String = "Request") = logger.e(tag, msg.toString())
}

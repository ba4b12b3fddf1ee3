/*
 * Holds data types describing the host build, the controller key and the match conditions, plus
 * DeviceInfo for reading device and package details. BuildKey depends on data-class equality, so
 * equal product, environment and build info give equal keys. MatchConditions.toMap turns the
 * conditions into request fields. DeviceInfo's properties query the platform on every access and
 * fall back to empty or zero on failure. getNetworkType classifies the active network.
 */
package com.heytap.nearx.tangramconfig.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.util.isConnectNet

/**
 * 宿主构建信息: 地区与构建设置
 */
data class ApkBuildInfo(
    val region: String = "",
    val buildSetting: String = ""
)

/**
 * 控制器缓存键: 同一产品、环境与构建信息共用一个控制器
 */
data class BuildKey(
    val productId: String,
    val apiEnv: Env,
    val buildInfo: ApkBuildInfo?
)

/**
 * 匹配条件: 随检查更新请求上报，决定服务端下发的配置
 */
data class MatchConditions(
    val package_name: String = "",
    val versionName: String = "",
    val version_code: Int = 0,
    val build_number: String = "",
    val channel_id: String = "",
    val adg: String = "",
    val preview: Int = 0,
    val regionCode: String = "",
    val platform_os_version: String = "",
    val platform_android_version: String = "",
    val resolution_width: Int = 0,
    val resolution_height: Int = 0,
    val model: String = "",
    val platform_brand: String = "",
    val processName: String = "",
    val map: Map<String, String> = emptyMap()
) {
    /**
     * On duplicate keys the fixed fields win. Example: map {"model":"x","a":"b"} with model "Y"
     * gives "a"="b" and "model"="Y". Only four of the fields are included.
     */
    fun toMap(): Map<String, String> = map + mapOf(
        "package_name" to package_name,
        "version_code" to version_code.toString(),
        "region_code" to regionCode,
        "model" to model
    )
}

/**
 * 设备信息
 */
class DeviceInfo(private val context: Context) {

    /**
     * Calls the top-level util function with the stored context; the member takes no parameters,
     * so the call does not resolve to itself.
     */
    fun isConnectNet(): Boolean = isConnectNet(context)

    /**
     * The elvis operator turns a null platform value into an empty string.
     */
    val model: String get() = Build.MODEL ?: ""

    val brand: String get() = Build.BRAND ?: ""

    /**
     * Read again on every access, and any exception, such as the package not being found, gives
     * "".
     */
    val versionName: String
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    @Suppress("DEPRECATION")
    val versionCode: Int
        get() = try {
            // This is the deprecated int version code; any exception gives 0.
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }

    companion object {
        /**
         * 当前网络类型: WIFI, MOBILE, ETHERNET 或 UNKNOWN
         */
        fun getNetworkType(context: Context): String {
            // A missing service, or one that is not a ConnectivityManager, gives "UNKNOWN".
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "UNKNOWN"
            val caps = try {
                // With no active network, or if the lookup throws, caps is null and the result is
                // "UNKNOWN".
                cm.getNetworkCapabilities(cm.activeNetwork)
            } catch (e: Exception) {
                null
            } ?: return "UNKNOWN"
            // The order of checks matters: a network with both Wi-Fi and cellular transports is
            // reported as "WIFI".
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                else -> "UNKNOWN"
            }
        }
    }
}

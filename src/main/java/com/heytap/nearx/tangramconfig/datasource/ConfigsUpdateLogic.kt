/*
 * Runs a config update round. The requested keys are filtered. Each key's current version and max
 * version are posted to the server. Keys the server did not return go to onUnchanged, and each
 * returned item is loaded either inline or on an IO thread. Loading downloads and checks the data,
 * then hands valid data to the database or file task chosen by item type, and any failure is
 * recorded on the item's stat. pendingMaxVersion connects the two phases: it is filled when a new
 * version is seen and consumed by callConfigItemLoaded once that item has been stored.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.STATE_CACHED
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.NetSourceDownCloudTask
import com.heytap.nearx.tangramconfig.impl.CloudConfigStateListener
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 配置更新流程: 向服务端检查配置版本，再逐项下载、验签并存储新版本的配置
 */
internal class ConfigsUpdateLogic(
    private val checkUpdateRequest: CheckUpdateRequestV5,
    private val dirConfig: DirConfig,
    private val controller: TangramConfigCtrl,
    private val stateListener: CloudConfigStateListener,
    private val client: ICloudHttpClient,
    private val areaHost: AreaHost,
    private val retryPolicy: IRetryPolicy,
    private val signatureKey: String,
    private val logic: ILogic
) {
    companion object {
        private const val UPDATE_PATH = "/v5/sdk/%scheckUpdate"
    }

    private val configKeysList = ConfigKeysList(controller)

    /** 已检查到新版本、等待下载完成的配置项的最大版本 */
    private val pendingMaxVersion = ConcurrentHashMap<String, Int>()

    /**
     * Returns true only when the server answered 200 and every load was dispatched; in async mode
     * this happens before the loads finish.
     */
    fun requestUpdateConfigs(
        context: Context,
        productId: String,
        keys: List<String>,
        sync: Boolean
    ): Boolean {
        // A null result means there is nothing to check, so it returns before the try and the
        // finally block does not run.
        val checkKeys = configKeysList.filterConfigKey(keys) ?: return false
        try {
            checkKeys.forEach { stateListener.onConfigVersionChecking(it) }
            val items = checkKeys.map {
                CheckUpdateConfigItem(it, dirConfig.configVersion(it), dirConfig.configMaxVersion(it))
            }
            val response = checkUpdateRequest.requestUpdateConfig(context, checkUpdateUrl(), items, dirConfig.dimen())
            // A null response also fails this check, and the message then shows "null".
            if (response?.error_code != 200) {
                print("check update failed, error code: ${response?.error_code}")
                retryPolicy.onCheckUpdateFailed(productId)
                val e = IllegalStateException("check update failed, error code: ${response?.error_code}")
                // Even when the check fails, keys that have a usable local file go back to
                // STATE_CACHED instead of being reported as failed.
                checkKeys.forEach { onUnchanged(it, e) }
                return false
            }
            retryPolicy.onRetrySuccess()
            // The product is matched by id, with the first product as fallback; if there is no
            // product, updates is empty and every key is treated as unchanged.
            val product = response.product.firstOrNull { it.product_id == productId } ?: response.product.firstOrNull()
            product?.product_max_version?.let { dirConfig.updateProductVersion(it) }
            // Items without a config_code are dropped, which is what the config_code!! below
            // relies on.
            val updates = product?.item.orEmpty().filter { !it.config_code.isNullOrEmpty() }
            checkKeys.filter { key -> updates.none { it.config_code == key } }.forEach { onUnchanged(it) }
            updates.forEach { item ->
                stateListener.onConfigNewVersion(item.type ?: 0, item.config_code!!, item.version ?: 0)
                // Example: config_version 7 and version 5 store 7; a null config_version stores 5;
                // both null store 0.
                pendingMaxVersion[item.config_code] = item.config_version ?: item.version ?: 0
                // With sync set, the loads run one after another on this thread before progress
                // reaches 100; otherwise each load is queued on the IO scheduler.
                if (sync) loadConfig(item) else Scheduler.executeIO { loadConfig(item) }
            }
            controller.updateProgress(100)
            return true
        } catch (e: Throwable) {
            logic.onUnexpectedException("request update configs failed", e)
            return false
        } finally {
            // Runs on success, failure and exception alike, even while async loads are still
            // running.
            configKeysList.clearConfigKey(checkKeys)
        }
    }

    /**
     * 配置项没有新版本或检查失败: 本地有配置时回到缓存状态，否则标记为无可用版本或失败
     */
    private fun onUnchanged(configId: String, failure: Throwable? = null) {
        val trace = stateListener.trace(configId)
        // The local copy counts only when all three hold: the version is above 0, the path is set,
        // and the file exists.
        if (dirConfig.configVersion(configId) > 0 && trace.configPath.isNotEmpty() && File(trace.configPath).exists()) {
            trace.changeState(STATE_CACHED)
        } else if (failure != null) {
            stateListener.onConfigLoadFailed(trace.configType, configId, -4, failure)
        } else {
            stateListener.onConfigUpdated(trace.configType, configId, 0, "")
        }
    }

    /**
     * 下载并验签，再按类型存储: 1 数据库, 2 文件(插件配置未纳入构建)
     */
    private fun loadConfig(item: UpdateConfigItem) {
        val stat = logic.newStat(item)
        try {
            val ret = NetSourceDownCloudTask(dirConfig, client, stat, item, signatureKey, retryPolicy.retryTime.toInt())
                .execute()
            val stored = if (!ret.isDataValid) {
                false
            } else when (item.type) {
                // Type 1 counts as stored when the pair's first value is true; type 2 counts when
                // the result is non-empty; any other type is not stored.
                1 -> DatabaseHandleCloudTask(dirConfig, ret, stat).execute().first
                2 -> FileHandleCloudTask(dirConfig, ret, stat).execute().isNotEmpty()
                else -> false
            }
            // The stat.failed check stops a second error from being reported when a task has
            // already recorded one.
            if (!stored && !stat.failed) {
                stat.onException(IllegalStateException("config[${item.config_code}] type ${item.type} was not stored"))
            }
        } catch (e: Exception) {
            // Only Exception is caught here; an Error rises to the caller, which in sync mode is
            // the Throwable catch of requestUpdateConfigs.
            stat.onException(e)
        }
    }

    private fun checkUpdateUrl(): String {
        // Debug builds use the test environment's URL pattern instead of the area host.
        val pattern = if (controller.debuggable()) {
            controller.apiEnv.testUpdateUrl()
        } else {
            areaHost.getConfigUpdateUrl() + UPDATE_PATH
        }
        // The %s in the pattern is filled with an empty string, so UPDATE_PATH becomes
        // "/v5/sdk/checkUpdate".
        return String.format(pattern, "")
    }

    fun callConfigItemLoaded(configId: String, configType: Int, version: Int) {
        // remove consumes the entry once. Example: pending 7 and loaded 5 store 7; no entry and
        // loaded 5 store 5; version 0 stores nothing, but the entry is still removed.
        val maxVersion = pendingMaxVersion.remove(configId)
        if (version > 0) {
            dirConfig.updateConfigMaxVersion(configId, maxVersion ?: version)
        }
        print("config[$configId, $configType] loaded, version $version")
    }

    /**
     * After clear, later loads fall back to storing their own version as the max.
     */
    fun clear() {
        pendingMaxVersion.clear()
    }

    private fun print(message: String) = controller.logger.d("ConfigsUpdate", message)
}

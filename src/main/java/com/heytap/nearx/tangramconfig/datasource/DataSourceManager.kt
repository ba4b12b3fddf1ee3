/*
 * Coordinates config loading for one product. It gathers config ids from callers, from the state
 * listener's checking list and from the defaults, then passes them to a lazily built
 * ConfigsUpdateLogic for network checks. It also unpacks bundled hardcoded sources into storage
 * through dirConfig, which holds stored versions and the dimen value. stateListener tracks each
 * config through build, hardcode load, cache load and failure. As the Callback and ILogic given to
 * the update logic, the class turns loaded results, task statistics and errors back into
 * controller calls.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import android.text.TextUtils
import com.heytap.env.TestEnv
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.LocalSourceCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.LogicDispatcher
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.impl.CloudConfigStateListener
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.tangramconfig.retry.IRetryPolicy
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.LogUtils
import java.util.concurrent.CopyOnWriteArrayList

class DataSourceManager private constructor(
        private val controller: TangramConfigCtrl,
        private val productId: String,
        private val sampleRatio: Int = 0,
        private val dirConfig: DirConfig,
        private val matchConditions: MatchConditions,
        private var defaultConfigs: List<String>
) : Callback<ConfigData>, ILogic {

    companion object {
        internal fun create(controller: TangramConfigCtrl, productId: String, sampleRatio: Int = 0,
                            dirConfig: DirConfig, matchConditions: MatchConditions, defaultConfigs: List<String>)
                : DataSourceManager {
            return DataSourceManager(controller, productId, sampleRatio, dirConfig, matchConditions, defaultConfigs)
        }
    }


    /**
     * Local copy of the dimen value, refreshed from dirConfig in changeConditions before it is
     * compared.
     */
    private var dimen: Int = 0

    /**
     * Replaced on every checkUpdate with the merged list, duplicates kept. configIsNotAllExist
     * reads it and de-duplicates.
     */
    var allKeyList: List<String> = CopyOnWriteArrayList()

    val stateListener = CloudConfigStateListener(this, dirConfig, controller.logger)

    /**
     * Built once, on first access. It stays null when no AreaHost component is registered, so
     * every configsLogic?. call does nothing and checkUpdate returns false. A missing HTTP client
     * or retry policy falls back to a default instead.
     */
    private val configsLogic by lazy {

        val cloudClient = controller.getComponent(ICloudHttpClient::class.java) ?: ICloudHttpClient.DEFAULT
        val areaHost = controller.getComponent(AreaHost::class.java)
        val retryPolicy = controller.getComponent(IRetryPolicy::class.java) ?: DefaultRetryPolicy()
        areaHost?.let {
            val checkUpdateRequest = CheckUpdateRequestV5(cloudClient, controller, productId, matchConditions)
            val signatureKey = signatureKey()
            ConfigsUpdateLogic(checkUpdateRequest, dirConfig, controller,
                    stateListener,
                    cloudClient, it,
                    retryPolicy,
                    signatureKey,
                    this
            )
        }

    }


    /**
     * desc：当存在一个版本都没拉取过的配置时，可以立即请求
     * @return 存在未拉取过的配置时，true
     */
    fun configIsNotAllExist(): Boolean = try {
        // Int.MIN_VALUE is passed as the fallback so a config with no stored version returns it
        // unchanged. For example, with a stored at version 3 and b never stored, b matches and the
        // method returns true.
        val allList = (allKeyList + stateListener.checkingList() + defaultConfigs).distinct()
        print("检查的配置列表 : $allList")
        allList.isNotEmpty() && allList.firstOrNull {
            !TextUtils.isEmpty(it) && dirConfig.configMaxVersion(it, Int.MIN_VALUE) == Int.MIN_VALUE
        }?.also { _ ->
            //存在未拉取的配置，可以立即请求
            print("说明存在未拉取过的配置,满足立即请求, 120s限制将不会阻塞")
        } != null
    } catch (e: Throwable) {
        // Any error while reading versions is treated as every config already present.
        false
    }


    fun mergeConfigList(keyList: List<String>) {
        if (keyList.isEmpty()) return
        // The whole keyList is appended when any id is new, so defaults [a,b] merged with [b,c]
        // become [a,b,b,c]. checkUpdate removes the repeat with distinct.
        if (!defaultConfigs.containsAll(keyList)) {
            defaultConfigs = defaultConfigs + keyList
        }
    }


    fun checkUpdate(context: Context, keyList: List<String>, sync: Boolean = true): Boolean {

        allKeyList = keyList + stateListener.checkingList() + defaultConfigs

        return if (allKeyList.isNotEmpty()) {
            // Ids are de-duplicated only here, and the result is false whenever configsLogic is
            // null.
            configsLogic?.requestUpdateConfigs(context, productId, allKeyList.distinct(), sync) ?: false
        } else {
            // With no ids to check, progress is reported as finished so callers waiting on it are
            // not left at a partial value.
            controller.updateProgress(100)
            false
        }
    }

    fun syncKitConfigs(context: Context, keyList: List<String>, sync: Boolean = true): Boolean {
        // kit mode (configs synced from a system app) is not built
        return false
    }

    internal fun validateLocalConfigs(context: Context, localConfigs: List<IHardcodeSources>, defaultConfigs: List<String>,
                             callback: (List<ConfigData>, () -> Unit) -> Unit) {

        // Order matters: the listener learns the default ids first, then the hardcoded configs,
        // and only then the validated cache.
        stateListener.onConfigBuild(defaultConfigs)


        val assetConfigs = copyAssetsConfigs(context, localConfigs)


        stateListener.onHardCodeLoaded(assetConfigs)

        //refresh local configs
        val newConfigList = validateLocalConfigs()

        // The caller gets the merged list plus a closure. onCacheConfigLoaded fires only if the
        // caller invokes that closure.
        callback(newConfigList) {
            stateListener.onCacheConfigLoaded(newConfigList)
        }

    }

    private fun copyAssetsConfigs(context: Context, localConfigs: List<IHardcodeSources>): MutableList<ConfigData> {

        val resultList = CopyOnWriteArrayList<ConfigData>()
        // Each source has its own try, so one broken source is reported to the controller and the
        // rest are still copied.
        localConfigs.forEach { source ->
            try {
                val taskRet = LocalSourceCloudTask(dirConfig, source.sourceBytes().inputStream(),
                        signatureKey(), { configId ->
                    trace(configId)
                }).execute()
                // updateConfig is assumed non-null once the data is valid; the !! below throws
                // otherwise, and the catch handles it.
                if (taskRet.isDataValid) {
                    // 1: database, 2: file, 3: zip plugin
                    when (taskRet.updateConfig!!.configType) {
                        1 -> {
                            print("Local unzip ConfigItem[${taskRet.updateConfig?.configId}] and copy to database dir: $taskRet", "Asset")
                            DatabaseHandleCloudTask(dirConfig, taskRet, null).execute()
                        }
                        2 -> {
                            print("Local unzip ConfigItem[${taskRet.updateConfig?.configId}] and copy to file dir: $taskRet", "Asset")
                            FileHandleCloudTask(dirConfig, taskRet, null).execute()
                        }
                    }
                    // Types other than 1 and 2 get no copy task but are still returned as loaded.
                    resultList.add(taskRet.updateConfig!!)

                } else {
                    print("Local ConfigItem[${taskRet.updateConfig?.configId}] ,$taskRet taskName:LocalSourceCloudTask checkFileFailed", "Asset")

                }
            }catch (e:Exception){
                print("copy default assetConfigs failed: $e","Asset")
                controller.onUnexpectedException(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        return resultList
    }


    fun validateLocalConfigs(): List<ConfigData> {
        print("start checkout local configFiles and do merge when duplicated.", "DataSource")
        return try {
            dirConfig.validateLocalConfigs()
        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is $e", "Request")
            controller.onUnexpectedException(e.message ?: "", e)
            // On failure an empty list is returned, so callers see no cached configs instead of an
            // exception.
            CopyOnWriteArrayList()
        }.also {
            print("refresh local configs and newConfigList is $it", "DataSource")
        }

    }

    internal fun preloadIfConfigUnExists(context: Context, configId: String, networkEnable: Boolean = true) {
        // Acts only when the config has no stored version above zero and no logic is already
        // running for it. This avoids a second request for the same id.
        if (dirConfig.configVersion(configId) <= 0 && !LogicDispatcher.instance.existRunningLogic(configId)) {
            if (!networkEnable) {
                // With the network off, the config is marked failed with code -4 instead of being
                // requested.
                stateListener.onConfigLoadFailed(0, configId, -4,
                        IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
                return
            }
            // Under gateway updates, a non-zero product version means a product-level check is
            // expected, so no single-config request is made.
            if (controller.isGatewayUpdate() && dirConfig.productVersion() != 0) {
                LogUtils.d("preloadIfConfigUnExists","不进行请求更新")
            } else {
                controller.innerForceUpdate(false, listOf(configId))
            }
        }
    }

    internal fun onConfigBuild(configList: List<String>) {
        stateListener.onConfigBuild(configList)
    }


    /**
     * Debuggable builds take the key from TestEnv; other builds use the fixed string below. The
     * result goes to both the local source task and the update logic.
     */
    private fun signatureKey() = if (controller.debuggable()) {
        TestEnv.cloudConfigSignatureKey()
    } else {
        "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
    }


    override fun newStat(configItem: UpdateConfigItem): TaskStat {
        // config_code, type and version must be set on the item; each !! throws if one is null.
        return TaskStat.newStat(sampleRatio, productId, configItem.config_code!!, configItem.type!!,
                configItem.version!!, matchConditions.package_name, matchConditions.toMap(), controller,
                stateListener) {
            print(it, "TASK")
        }

    }

    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        controller.onUnexpectedException(msg, throwable)
    }


    override fun onResult(result: ConfigData) {
        // Does nothing when configsLogic is null, that is, when no AreaHost is registered.
        configsLogic?.callConfigItemLoaded(result.configId, result.configType, result.configVersion)
    }

    override fun onFailure(t: Throwable) {
        print("on config Data loaded failure: $t")
    }

    internal fun callOnConfigChecked(configId: String, configType: Int, version: Int) = controller.onConfigItemChecked(configType, configId, version)


    /**
     * Synchronized on this instance, so two failure passes do not run over the checking list at
     * the same time. Each config still being checked is marked failed with code -4.
     */
    @Synchronized
    internal fun callOnCheckFailed() {
        stateListener.checkingList().forEach {
            stateListener.onConfigLoadFailed(0, it, -4, IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
        }
    }

    internal fun destroy() {
        configsLogic?.clear()
    }

    private fun print(message: Any?, tag: String = "DataSource") = controller.logger.d(tag, message.toString())

    private fun trace(configId: String) = stateListener.trace(configId)

    internal fun matchConditionsMap(): Map<String, String> = matchConditions.toMap()

    internal fun changeConditions(dimen: Int) {
        // The stored dimen is read first and written back only on a change. Stored 0 with input 2
        // updates dirConfig, while input 0 leaves it untouched.
        this.dimen = dirConfig.dimen()
        if (this.dimen != dimen) {
            this.dimen = dimen
            this.dirConfig.updateDimen(dimen)
        }
    }
}

/*
 * Keeps one ConfigTrace per config id in configMap and moves it through states as config lifecycle
 * callbacks arrive: preload marking, hardcoded and cached loads, version checking, new version,
 * loading, update and failure. Most callbacks first update the trace, creating it when the id has
 * not been seen, and then forward the same call to every listener in stateListeners. New-version,
 * update and failure events are also reported to the DataSourceManager. Ids from onConfigBuild are
 * remembered in buildConfigList, so traces created later take their preload flag from it.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.api.IConfigStateListener
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.STATE_CACHED
import com.heytap.nearx.tangramconfig.bean.STATE_FAILED
import com.heytap.nearx.tangramconfig.bean.STATE_NO_VERSION
import com.heytap.nearx.tangramconfig.bean.STATE_UPDATED
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CloudConfigStateListener(
    callback: DataSourceManager,
    dirConfig: DirConfig,
    logger: Logger
) : IConfigStateListener {

    /**
     * config ids reported through onConfigBuild, marked as preload
     */
    private val buildConfigList = CopyOnWriteArrayList<String>()

    /**
     * Traces keyed by config id. Entries are added lazily by trace() and by most callbacks, and
     * this class never removes them.
     */
    private val configMap = ConcurrentHashMap<String, ConfigTrace>()

    /**
     * 配置流程状态监听器
     */
    private val stateListeners = CopyOnWriteArrayList<IConfigStateListener>()

    private val callback = callback
    private val dirConfig = dirConfig
    private val logger = logger

    /**
     * Returns the stored trace or builds a new one. putIfAbsent makes racing callers share
     * whichever instance was stored first, and a losing new trace is dropped. The creation log
     * line can still print for a trace that gets dropped.
     */
    fun trace(configId: String): ConfigTrace {
        return configMap[configId] ?: ConfigTrace(dirConfig, configId).let {
            out("new Trace[$configId] is created.")
            configMap.putIfAbsent(configId, it) ?: it
        }
    }

    /**
     * The equality check means registering the same listener again does not make it receive events
     * twice.
     */
    override fun addConfigStateListener(stateListener: IConfigStateListener) {
        if(!stateListeners.contains(stateListener)) stateListeners.add(stateListener)
    }

    /**
     * Returns the build ids in their order, then traced ids not already among them. For example,
     * build [a, b] and map keys {b, c} give [a, b, c]. With an empty map it returns the live
     * buildConfigList itself, not a copy.
     */
    fun checkingList(): List<String> {
        return if (configMap.isNotEmpty()) {
            buildConfigList + configMap.keys.filter { !buildConfigList.contains(it) }
        } else {
            buildConfigList
        }
    }

    override fun onConfigBuild(configIdList: List<String?>) {
        out("onConfigBuild and preload.. $configIdList")
        if (configIdList.isNotEmpty()) {
            // The lock covers the filter and the addAll together, so concurrent calls do not both
            // append the same already-filtered id. Ids that already have a trace are flagged as
            // preload here, and traces created later read the flag from buildConfigList.
            synchronized(buildConfigList) {
                @Suppress("UNCHECKED_CAST")
                configIdList.filter { !buildConfigList.contains(it) } .let {
                    it.forEach { configId ->
                        configMap[configId]?.preload = true
                    }
                    buildConfigList.addAll(it as List<String>)
                }
            }
            stateListeners.map {
                it
            }
                .forEach {
                    // Listeners receive the full input list, including ids that were already
                    // recorded before this call.
                    it.onConfigBuild(configIdList)
                }
        }
    }


    override fun onHardCodeLoaded(configList: List<ConfigData>) {
        out("on hardcoded Configs copied and preload.. $configList")
        configList.forEach {configStateItem ->
            configMap[configStateItem.configId] = configMap[configStateItem.configId].let {
                // An existing trace takes the hardcoded type and version and is marked hardcode.
                // Its preload flag is recomputed from buildConfigList, as it is for a newly built
                // trace.
                it?.also {
                    it.configType = configStateItem.configType
                    it.configVersion = configStateItem.configVersion
                    it.hardcode = true
                    it.preload = buildConfigList.contains(configStateItem.configId)
                }?: ConfigTrace(
                    dirConfig, configStateItem.configId, configStateItem.configType, configStateItem.configVersion,
                    true, buildConfigList.contains(configStateItem.configId)
                ) .also {
                    out("new Trace[${configStateItem.configId}] is create when onHardCodeLoaded....")
                }
            }
        }

        stateListeners.map {
            it
        }.forEach {
            it.onHardCodeLoaded(configList)
        }

    }

    override fun onCacheConfigLoaded(configList: List<ConfigData>) {
        out("onConfig cached .. $configList")
        configList.forEach {
            // The cached version is stored in dirConfig before the trace is touched, so the
            // filePath call below resolves against it.
            dirConfig.updateConfigVersion(it.configId, it.configVersion)
            configMap[it.configId] = configMap[it.configId].let { trace ->
                trace?.also {trace ->
                    trace.configType = it.configType
                    trace.configVersion = it.configVersion
                    trace.preload = buildConfigList.contains(it.configId)
                } ?: ConfigTrace(
                    dirConfig, it.configId, it.configType, configVersion = it.configVersion,
                    preload = buildConfigList.contains(it.configId)
                ) .also {
                    out("new Trace[${it.configId}] is create when onCacheConfigLoaded....")
                }
            }.also {
                it?.run {
                    // The path is derived from id, version and type, and then the trace enters
                    // STATE_CACHED.
                    this.configPath = dirConfig.filePath(it.configId,it.configVersion, it.configType)
                    this.changeState(STATE_CACHED)
                }
            }
        }
        stateListeners.map {
            it
        }.forEach {
            it.onCacheConfigLoaded(configList)
        }
    }

    override fun onConfigVersionChecking(configId: String) {
        configMap[configId] = configMap[configId].let {
            it
                ?: ConfigTrace(
                    dirConfig, configId, preload = buildConfigList.contains(configId)
                ) .also {
                    out("new Trace[${configId}] is create when onConfigVersionChecking....")
                }
        }.also {
            // Sets state code 10. Only this callback and the load callbacks above give a newly
            // created trace its preload flag from buildConfigList.
            it?.changeState(10)
        }

        stateListeners.map {
            it
        }.forEach {
            it.onConfigVersionChecking(configId)
        }
    }

    override fun onConfigNewVersion(configType: Int, configId: String, version: Int) {
        configMap[configId] = configMap[configId].let {
            it ?: ConfigTrace(
                dirConfig, configId
            ).also {
                out("new Trace[${configId}] is create when onConfigNewVersion....")
            }
        }.also {
            it.configType = configType
            // Sets state code 20. Listeners are notified before callOnConfigChecked, and that call
            // passes the type before the version.
            it.changeState(20)
        }

        stateListeners.map {
            it
        }.forEach {
            it.onConfigNewVersion(configType, configId, version)
        }

        callback.callOnConfigChecked(configId, configType, version)
    }

    override fun onConfigLoading(configType: Int, configId: String, step: Int) {
        configMap[configId] = configMap[configId].let {
            it ?: ConfigTrace(
                dirConfig, configId
            ).also {
                out("new Trace[${configId}] is create when onConfigLoading....")
            }
        }.also {
            it.currStep = step
            // Stores the reported step before setting state code 40, so the trace shows where
            // loading is.
            it.changeState(40)
        }

        stateListeners.map {
            it
        }.forEach {
            it.onConfigLoading(configType, configId, step)
        }
    }


    override fun onConfigUpdated(
        configData: ConfigData,
        path: String
    ) {
        this.onConfigUpdated(configData.configType, configData.configId, configData.configVersion, path)
    }

    override fun onConfigUpdated(configType: Int, configId: String, version: Int, path: String) {
        out("onConfigUpdated .. [$configId, $configType, $version] -> $path")

        // dirConfig keeps its recorded version unless a non-empty path came with the update.
        if (path.isNotEmpty()) {
            dirConfig.updateConfigVersion(configId, version)
        }
        configMap[configId] = configMap[configId].let {
            it ?: ConfigTrace(
                dirConfig, configId
            ).also {
                out("new Trace[${configId}] is create when onConfigUpdated....")
            }
        }.also {
            it.configType = configType
            it.configPath = path
            it.configVersion = version
            // A positive version counts as updated, and anything else counts as having no version.
            // For example, version 3 gives STATE_UPDATED, while 0 or -1 gives STATE_NO_VERSION.
            it.changeState(
                when {
                    version > 0 ->
                        STATE_UPDATED
                    else ->
                        STATE_NO_VERSION
                }
            )
        }

        stateListeners.map {
            it
        }.forEach {
            it.onConfigUpdated(configType, configId, version, path)
        }

        // The result is reported to the data source only after all listeners have run.
        callback.onResult(ConfigData(configId, configType, version, 0, null))
    }

    override fun onConfigLoadFailed(configType: Int, configId: String, currentStep: Int, e: Throwable?) {
        logWarning("onConfig loading failed.. [$configId, $configType] -> $currentStep(message:$e)")
        // No trace is created on failure. For an unknown id, only the listeners and the callback
        // hear about it.
        configMap[configId].also {
            it?.run {
                this.currStep = currentStep
                this.changeState(STATE_FAILED)
            }
        }

        stateListeners.map {
            it
        }.forEach {
            it.onConfigLoadFailed(configType, configId, currentStep, e)
        }

        // When no throwable is given, the failure carries the step at which loading stopped.
        callback.onFailure(e ?: IllegalStateException("download failed, current step is $currentStep"))
    }

    /**
     * Network changes leave every trace unchanged and are only forwarded to the listeners.
     */
    override fun onNetStateChanged(networkType: String) {
        stateListeners.map {
            it
        }.forEach {
            it.onNetStateChanged(networkType)
        }
    }


    /**
     * Debug and warning messages share the "ConfigState" tag.
     */
    private fun out(string: String) {
        logger.d("ConfigState", string)
    }

    private fun logWarning(string: String) {
        logger.w("ConfigState", string)
    }

}

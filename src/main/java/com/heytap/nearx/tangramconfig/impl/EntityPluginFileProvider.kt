/*
 * Serves a config stored as one directory that holds a manifest file named TapManifest plus plugin
 * files. A query first checks the trace's download step and returns a placeholder manifest on a
 * failure step. Otherwise it decodes the manifest and rewrites its plugin list so each entry
 * carries a matching file's absolute path. onConfigChanged swaps in the new directory and pushes
 * it to the single listener set through observeFileChanged.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.PluginInfo
import com.heytap.nearx.tangramconfig.bean.TapManifest
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isFailed
import com.heytap.nearx.tangramconfig.statistic.Statistics
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EntityPluginFileProvider constructor(
    private val configTrace: ConfigTrace
) : EntityProvider<TapManifest> {

    private val configId = configTrace.configId
    /**
     * Reassigned by onConfigChanged, so queries read whichever directory was last confirmed to
     * exist.
     */
    private var configFile: File = File(configTrace.getConfigPath())
    private var fileListener: ((configId:String, file: File) -> Unit)? = null

    override fun hasInit() = configFile.exists()

    /**
     * version and moduleName are ignored. The path is re-read from the trace, and a change for
     * another id or a path that doesn't exist leaves both file and listener untouched.
     */
    override fun onConfigChanged(configId: String, version: Int, moduleName: String) {
        val file = File(configTrace.getConfigPath())
        if (configTrace.configId == configId && file.exists()) {
            configFile = file
            notifyFileChanged()
        }
    }

    private fun notifyFileChanged() {
        fileListener?.invoke(configId, configFile)
    }

    /**
     * Holds one listener, and a different one replaces it. If the trace is already in an exist or
     * failed state, the new listener is called at once with the current file, whether or not it
     * exists.
     */
    fun observeFileChanged(fileListener: ((configId:String, file: File) -> Unit)) {
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            if (configTrace.state.isExist() || configTrace.state.isFailed()) {
                notifyFileChanged()
            }
        }
    }

    override fun queryEntities(queryParams: EntityQueryParams): List<TapManifest> {
        val returnData = CopyOnWriteArrayList<TapManifest>()
        val pluginFiles = ConcurrentHashMap<String, String>()
        val pluginlist = CopyOnWriteArrayList<PluginInfo>()

        // A failure step puts one placeholder into returnData, which short-circuits the directory
        // read below.
        downloadExceptionHandle(returnData)
        if (returnData.isNotEmpty()) {
            returnData.isNotEmpty().let {
                Statistics.recordQueryStatistic(
                    configTrace,
                    if (returnData.isEmpty().not()) "true" else "false"
                )
            }
            return returnData
        }
        if (configFile.exists() && configFile.isDirectory) {
            configFile.listFiles()?.let {
                it.map { file ->
                    if (file.name == "TapManifest") {
                        val byte = file.readBytes()
                        if (file.canRead() && byte.isNotEmpty()) {
                            returnData.add(TapManifest.ADAPTER.decode(byte))
                        }
                    } else {
                        pluginFiles[file.name] = file.absolutePath
                    }
                }
            }

            if (returnData.isNotEmpty()) {
            returnData[0].pluginList.forEach { info ->
                val pluginFile = pluginFiles.filterKeys { s ->
                    s.contains(info.pluginName!!)
                }.values.firstOrNull() ?: return@forEach
                pluginlist.add(
                    info.copy(
                        info.pluginName,
                        info.md5,
                        info.size,
                        pluginFile
                    )
                )
            }

            // Only the first manifest is rewritten: its id, version and extInfo are kept, and the
            // filtered plugin list replaces the original.
            returnData[0] = returnData[0].copy(
                returnData[0].artifactId,
                returnData[0].artifactVersion,
                pluginlist,
                returnData[0].extInfo,
                true,
                0
            )
            }

            Statistics.recordQueryStatistic(
                configTrace, if (returnData.isEmpty().not())
                    "true" else "false"
            )
            return returnData
        } else {
            // A missing or non-directory path still yields one default manifest, so this statistic
            // always records true.
            val listOf = listOf(TapManifest())
            Statistics.recordQueryStatistic(
                configTrace, if (listOf.isNotEmpty())
                    "true" else "false"
            )
            return listOf(TapManifest())
        }
    }

    // Maps the download step of the trace to a placeholder manifest describing the failure state
    private fun downloadExceptionHandle(returnData: MutableList<TapManifest>) {
        // Steps -2 and -3 put -3 and -2 in the version slot, with last argument 2 and 1. Steps -1
        // and -8 keep the trace's configVersion with last argument 1. Any other step adds nothing.
        when (configTrace.currStep) {
            -2 -> {
                returnData.add(TapManifest(configId, -3, emptyList(), null, false, 2))
            }
            -3 -> {
                returnData.add(TapManifest(configId, -2, emptyList(), null, false, 1))
            }
            -1 -> {
                returnData.add(TapManifest(configId, configTrace.configVersion, emptyList(), null, false, 1))
            }
            -8 -> {
                returnData.add(
                    TapManifest(
                        configId,
                        configTrace.configVersion,
                        emptyList(),
                        null,
                        false,
                        1
                    )
                )
            }
        }
    }
}

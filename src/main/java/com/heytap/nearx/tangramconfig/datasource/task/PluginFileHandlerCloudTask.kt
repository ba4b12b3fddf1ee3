/*
 * Turns a downloaded gzip plugin package into a checked TapManifest. process calls decompress,
 * which gunzips the temp download into a per-version temp file and unzips it into a per-version
 * plugin directory. It then calls convertTapManifest, which decodes the directory's TapManifest
 * and checks every other file's MD5 against the plugin list. onConfigure runs only when plugins
 * were found, and it clears the flag that decompress sets. Progress and failures are reported to
 * the optional TaskStat.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.api.IFilePath
import com.heytap.nearx.tangramconfig.bean.TapManifest
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.md5
import com.heytap.nearx.tangramconfig.util.unzip

import java.io.File
import java.io.IOException
import java.sql.SQLException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class PluginFileHandlerCloudTask(
    private val dirConfig: IFilePath,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, TapManifest> {

    // 使用cas标记是否正在处理, 已在处理且临时文件存在时不再重复解压
    private var isInitializing = AtomicBoolean(false)

    /**
     * Temp path for the gunzipped archive, kept apart from the download by the "_plugin_temp"
     * suffix.
     */
    private fun configName() =
        dirConfig.filePath("${configItem.configId}_plugin_temp", configItem.configVersion, 2)

    /**
     * Directory the archive is unzipped into and the manifest is read from.
     */
    private fun zipFileName() =
        dirConfig.filePath(configItem.configId, configItem.configVersion, 3)

    private val configItem by lazy {
        // Throws if the download result has no config, on first use.
        data.updateConfig!!
    }


    private val logic by lazy { PluginFileHandlerCloudTaskLogic(this) }

    @Throws(IOException::class)
    fun execute(): TapManifest = logic.execute()

    fun enqueue(callback: Callback<TapManifest>) {
        logic.enqueue(callback)
    }

    override fun configId(): String = configItem.configId

    @Throws(IOException::class)
    override fun process(): TapManifest {
        // Usually the plugin directory, but it is the gunzipped temp file when another call holds
        // the flag and that file exists.
        val configsFile = decompress(data)

        val convertTapManifest = convertTapManifest(configsFile)

        if (convertTapManifest.pluginList.isNotEmpty()) {
            onConfigure(configsFile)
        }

        return convertTapManifest

    }

    /**
     * 将下载的gzip临时文件解压并解包到插件目录
     */
    private fun decompress(inData: SourceDownRet): File {
        val configsFile = File(configName())
        val zipFile = File(zipFileName())
        if (!zipFile.exists()) {
            zipFile.mkdirs()
        }
        if (inData.isDataValid) {
            stat?.setStep(2)
            // A failed CAS means another call is processing; if its temp file exists, the download
            // is deleted and that file is returned without gunzipping again.
            if (!isInitializing.compareAndSet(false, true)) {
                if (configsFile.exists()) {
                    if (File(inData.tempConfigFile).exists()) {
                        File(inData.tempConfigFile).delete()
                    }
                    return configsFile
                }
            }
            try {
                configsFile.toSink().toBuffer().use { output ->
                    File(inData.tempConfigFile!!).toSource().toGzip().use { source ->
                        output.writeAll(source)
                        output.flush()
                    }
                }
                File(inData.tempConfigFile).delete()
                // The gunzipped archive is deleted only after a successful unzip.
                if (configsFile.unzip(zipFile, stat)) {
                    configsFile.delete()
                }
            } catch (e: Exception) {
                stat?.onException(e)
            }
        }
        return zipFile
    }

    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                configFile.setWritable(true)
                // Clears the flag set in decompress; this is reached only when the manifest listed
                // plugins.
                isInitializing.set(false)
                if (configFile.canRead()) {
                    stat?.setStep(4, configFile.absolutePath)
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }

    @Throws(IOException::class)
    private fun convertTapManifest(file: File): TapManifest {
        val md5List = CopyOnWriteArrayList<String>()
        if (!file.exists()) {
            return TapManifest()
        } else if (file.isDirectory) {
            // Only a readable, non-empty file named TapManifest is decoded; otherwise an empty
            // manifest results.
            file.listFiles { t -> t.name == "TapManifest" }?.firstOrNull()?.let {
                if (it.canRead()) {
                    var result: TapManifest? = null
                    val readBytes = it.readBytes()
                    if (readBytes.isNotEmpty()) {
                        result = TapManifest.ADAPTER.decode(readBytes)
                    }
                    result
                } else null
            }.also {
                val manifest = it ?: TapManifest()
                if (manifest.pluginList.isNullOrEmpty()) {
                    return TapManifest()
                } else {
                    for (p in manifest.pluginList) {
                        // One plugin without an MD5 rejects the whole manifest.
                        if (p.md5?.isNotEmpty() == true) {
                            md5List.add(p.md5!!)
                        } else {
                            stat?.onException(RuntimeException("TapManifest中${p.pluginName}插件文件MD5值为空...请检查TapManifest文件!"))
                            return TapManifest()
                        }
                    }
                }
                // Each other file must match some listed MD5. With listed x and y, files hashing
                // to x and z fail on z with step -6, while a listed y with no matching file passes
                // unreported.
                file.listFiles()?.filter { p -> p.name != "TapManifest" }?.forEach { pf ->
                    val md5 = pf.md5()
                    if (!md5List.contains(md5)) {
                        stat?.setStep(-6)
                        stat?.onException(RuntimeException("${pf.name}文件MD5值校验失败，${pf.name} MD5：$md5 PluginInfo MD5：$md5List ...请检查插件文件！"))
                        return TapManifest()
                    }
                }
                return manifest
            }
        }

        // Reached when the path is a plain file, such as the temp file that decompress can return.
        return TapManifest()
    }
}

/*
 * Turns a downloaded config held in a temporary file into the final config file and returns that
 * file's absolute path. execute and enqueue hand the task to FileHandleCloudTaskLogic, which runs
 * process. process writes the file in decompress, and then onConfigure finishes it and reports
 * steps 2 to 4 to the optional TaskStat. Both steps share the isInitializing flag: decompress sets
 * it before writing, and onConfigure or a failed write clears it.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import java.io.File
import java.io.IOException
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

internal class FileHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, String> {

    private var isInitializing: AtomicBoolean = AtomicBoolean(false)
    /**
     * Throws NullPointerException on first use if updateConfig is null, so configId() and process
     * both need it to be set.
     */
    private val configItem by lazy { data.updateConfig!! }

    private fun configName() =
        dirConfig.filePath(configItem.configId, configItem.configVersion, 2)

    override fun configId(): String = configItem.configId

    private val logic by lazy {
        FileHandleCloudTaskLogic(this)
    }

    @Throws(IOException::class)
    fun execute(): String {
        return logic.execute()
    }

    fun enqueue(callback: Callback<String>) {
        logic.enqueue(callback)
    }

    override fun process(): String {
        val file = decompress(data)
        onConfigure(file)
        return file.absolutePath
    }

    private fun decompress(inData: SourceDownRet): File {
        val file = File(configName())
        // When the data is not valid, nothing is written but the path is still returned, and
        // onConfigure acts only if a file already exists there.
        if (inData.isDataValid) {
            stat?.setStep(2)
            // If the flag was already set and the target exists, the target is reused and only the
            // temp file is removed. If the flag was already set but the target is missing, the
            // write still goes ahead.
            if (!isInitializing.compareAndSet(false, true) && file.exists()) {
                File(inData.tempConfigFile).apply {
                    if (exists()) delete()
                }
                return file
            }
            try {
                if (!configItem.content.isNullOrEmpty()) {
                    // 对于内容字段的数据，不需要gzip解压
                    val sink = file.toSink().toBuffer()
                    val source = File(inData.tempConfigFile!!).toSource()
                    sink.let {
                        try {
                            it.writeAll(source)
                            it.flush()
                        } finally {
                            it.close()
                            source.close()
                        }
                    }
                } else {
                    val sink = file.toSink().toBuffer()
                    val source = File(inData.tempConfigFile!!).toSource().toGzip()
                    sink.let {
                        try {
                            it.writeAll(source)
                            it.flush()
                        } finally {
                            it.close()
                            source.close()
                        }
                    }
                }
                // The temp file is deleted only after a successful write, so a failure leaves it
                // in place.
                File(inData.tempConfigFile).delete()
            } catch (e: Exception) {
                // Removes the partly written target and clears the flag so that a later call can
                // write again, then rethrows to the caller.
                file.delete()
                isInitializing.set(false)
                throw e
            }
        }
        return file
    }

    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                configFile.setWritable(true)
                isInitializing.set(false)
                if (configFile.canRead()) {
                    stat?.setStep(4, configName())
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }
}

/*
 * Takes the temporary config file from the download step, gunzips it into a database file and
 * confirms that SQLite can open it read-only. The database path is derived from the config id,
 * config version and type. process runs decompress and then onConfigure, and returns the success
 * flag with the database path. An AtomicBoolean marks decompression in progress; while it is set
 * and a database file exists, that file is reused and the temp file is discarded. execute and
 * enqueue both go through one lazily built RealExecutor.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class DatabaseHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, Pair<Boolean, String>> {

    /**
     * Set by the first decompress call and cleared only after openDatabase succeeds in
     * onConfigure. A failed copy or open leaves it set.
     */
    private var isInitializing = AtomicBoolean(false)
    private val configItem: ConfigData by lazy {
        // Throws NullPointerException on first access if the download result has no ConfigData.
        // configId and databasePath both depend on it.
        data.updateConfig!!
    }

    private fun databasePath(): String = dirConfig.filePath(
        configId = configItem.configId,
        configVersion = configItem.configVersion,
        configType = configItem.configType
    )

    override fun configId(): String = configItem.configId

    @Throws(IOException::class)
    fun execute(): Pair<Boolean, String> {
        return logic.execute()
    }

    fun enqueue(callback: Callback<Pair<Boolean, String>>) {
        logic.enqueue(callback)
    }

    private val logic by lazy {
        object : RealExecutor<SourceDownRet, Pair<Boolean, String>>(this) {}
    }

    override fun process(): Pair<Boolean, String> {
        val databaseFile = decompress(data)
        // A null file, from invalid data or a failed copy, skips the open check, but the path is
        // still returned with false.
        val isSuccess = if (databaseFile != null) onConfigure(databaseFile) else false
        return Pair(isSuccess, databasePath())
    }


    private fun decompress(inData: SourceDownRet): File? {
        if (inData.isDataValid) {
            stat?.setStep(2)
            // Only the caller that flips the flag from false to true gets true; any call while the
            // flag remains set gets false.
            val initializing = isInitializing.compareAndSet(false, true)
            val databaseFile = File(databasePath())
            /**
             * 防止之前配置源 没删除; 重新使用缓存 ;[initializing 决定当前是否可以处理,此处 存在 意味着为单线程处理,]
             */
            if (!initializing && databaseFile.exists()) {
                File(inData.tempConfigFile).let {
                    if (it.exists()) {
                        it.delete()
                    }
                }
                return databaseFile
            }
            databaseFile.parentFile?.let {
                if (!it.exists()) it.mkdirs()
            }
            try {
                // Streams the gzip-decoded temp file into the database file. The temp file is
                // deleted only when the copy succeeds; on failure the stat receives the exception
                // and null is returned.
                databaseFile.toSink().toBuffer().use { sink ->
                    File(inData.tempConfigFile!!).toSource().toGzip().use { tempGzipSource ->
                        sink.writeAll(tempGzipSource)
                        sink.flush()
                    }
                }
                File(inData.tempConfigFile).delete()
            } catch (e: Exception) {
                stat?.onException(e)
                return null
            }
            return databaseFile
        }
        return null
    }

    private fun onConfigure(databaseFile: File): Boolean {
        if (databaseFile.exists()) {
            stat?.setStep(3)
            try {
                databaseFile.setWritable(true)
                // Opened read-only only to prove the file is a readable SQLite database; the
                // handle is closed at once.
                val db = SQLiteDatabase.openDatabase(
                    databaseFile.absolutePath,
                    null,
                    SQLiteDatabase.OPEN_READONLY
                )
                isInitializing.set(false)
                if (db.isOpen) {
                    // only checks that the database can be opened
                    db.close()
                    stat?.setStep(4, databasePath())

                    return true
                }
            } catch (e: SQLException) {
                // Only android SQLException is caught here; other exceptions from opening
                // propagate to the caller.
                stat?.onException(e)
            }
        }
        return false
    }

}

/*
 * Turns a config item's inline content into a zipped temporary file and describes it for the next
 * step. process requires content, config_code, type, version and config_version to be non-null. It
 * calls writeToFile, which writes the raw bytes to a temp_un_file path, zips them into a temp_file
 * path and then removes the unzipped copy. The zipped path, a validity flag and a ConfigData with
 * the ids, versions and an MD5 hex of the content are returned as a SourceDownRet. execute runs
 * the task through a lazily created RealExecutor bound to this instance.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.util.Log
import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.ZipUtility
import java.io.File
import java.io.IOException
import okio.ByteString

/**
 * 配置内容处理任务. 对下载的配置源内容进行保存.
 */
class ContentHandleCloudTask(
    private val dirConfig: DirConfig,
    private val stat: TaskStat? = null,
    private val configItem: UpdateConfigItem,
    private val publicKey: String = ""
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {

    /**
     * A null config_code gives the text "null" here rather than an exception, unlike the non-null
     * assertions used in process.
     */
    override fun configId(): String = configItem.config_code.toString()

    @Throws(IOException::class)
    fun execute(): SourceDownRet {
        return logic.execute()
    }


    /**
     * Created on first access, so the executor is bound to this task only once execute is first
     * called.
     */
    private val logic by lazy {
        object : RealExecutor<UpdateConfigItem, SourceDownRet>(this) {}

    }

    @Throws(IOException::class)
    override fun process(): SourceDownRet {
        // Throws NullPointerException when the item carries no content, before any file is
        // written.
        configItem.content!!.let { content ->

            val sRri = writeToFile(content)
            // isDataValid comes straight from writeToFile, which reports true whenever it returns
            // without throwing.
            return SourceDownRet(
                isDataValid = sRri.first,
                tempConfigFile = sRri.second,
                updateConfig = ConfigData(
                    configId = configItem.config_code!!,
                    configType = configItem.type!!,
                    sourceVersion = configItem.version!!,
                    configVersion = configItem.config_version!!,
                    md5 = configItem.content?.md5()?.hex() ?: ""
                )
            )

        }
    }

    /**
     *写入到文件
     */
    @Throws(IOException::class)
    internal fun writeToFile(content: ByteString): Pair<Boolean, String> {

        // Both paths are built from the same config code and version and differ only in the ext
        // argument.
        val unZipConfigFileName =
            dirConfig.filePath(
                configId = configItem.config_code!!,
                version = configItem.version!!,
                ext = "temp_un_file"
            )

        var configFileName = dirConfig.filePath(
            configId = configItem.config_code!!,
            version = configItem.version!!,
            ext = "temp_file"
        )

        Log.e("CloudConfig", "writeToFile configFileName : $configFileName")
        Log.e("CloudConfig", "writeToFile content : $content")
        Log.e("CloudConfig", "writeToFile content.toByteArray() : ${content.toByteArray()}")


        // The raw bytes are written to a file first because ZipUtility.zipFile takes a source
        // File. That intermediate file is removed once zipping returns.
        File(unZipConfigFileName).let { unZipConfigFileNameFile ->

            //1.写入文件
            unZipConfigFileNameFile.toSink().toBuffer().use { bufferedSink ->
                bufferedSink.write(content)
            }


            //2.压缩成配置文件
            ZipUtility.zipFile(unZipConfigFileNameFile, configFileName)


            //3.删除临时文件
            if (unZipConfigFileNameFile.exists()) {
                unZipConfigFileNameFile.delete()
            }

            // Only logs whether the zipped file exists; its absence does not change the returned
            // result.
            File(configFileName).let {
                if (it.exists()) {

                    Log.e("CloudConfig", "checkAndCopyFile ${it.exists()}")
                }
            }


        }

        // The flag is true on every normal return; any write or zip failure propagates as
        // IOException instead.
        return Pair(true, configFileName)

    }

    /**
     * Writes the bytes to filePath through the same okio sink helpers. use closes the buffered
     * sink even when write throws.
     */
    @Throws(IOException::class)
    fun writeByteStringToFile(byteString: ByteString, filePath: String) {
        File(filePath).toSink().toBuffer().use {
            it.write(byteString)
        }


    }


    /**
     *
     * 1.校验文件头部,
     * 2.如果校验成功, 把数据写入一个临时的文件
     * 3.删除下载的源文件
     */
    private fun checkAndCopyFile(filePath: String?): Pair<Boolean, String?> {
        filePath?.let { fp ->
            try {

                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 1")
                stat?.setStep(1)
                //获取source
                (File(fp).toSource().toBuffer()).also {
                    Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 000")

                    //头部标记和版本
                    it.readShort()
                    it.readShort()
                    val totalSize = it.readInt()
                    //读 对数字签名ECDSA算法的密钥K,V的k
                    val kSize = it.readShort()
                    //读 对数字签名ECDSA算法的密钥K,V的k
                    it.readByteArray(kSize.toLong())
                    //version
                    val version = it.readInt()
                    //config type
                    it.readByte()
                    //对数字签名ECDSA算法的密钥K,V的v
                    val k = it.readByteArray(totalSize - 2 - kSize - 5L)
                    //签名数据
                    val sign = it.readByteArray()
                    it.close()

                    Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 111")


                    if (!SecurityUtils.ECDSA.verify(sign, k, publicKey)) {
                        stat?.setStep(-101)
                        stat?.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                        return Pair(false, null)
                    }

                    Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 222")


                    //1.文件路径
                    val configFileName =
                        dirConfig.filePath(
                            configId = configId(),
                            version = version,
                            ext = "temp_config"
                        )
                    Log.e("CloudConfig", "checkAndCopyFile configFileName : $configFileName")


                    //2.写入原来的文件
                    (File(configFileName).toSink()).toBuffer().let {
                        it.write(sign)
                        it.flush()
                        it.close()
                    }

                    //删除下载的源文件
                    File(fp).delete()

                    Log.e("CloudConfig", "checkAndCopyFile 111 configFileName : $configFileName")
                    return Pair(true, configFileName)


                }
            } catch (e: Exception) {
                Log.e("CloudConfig", "checkAndCopyFile Exception : ${e.message}")
                stat?.onException(e)
            }
        }


        return Pair(false, null)
    }
}

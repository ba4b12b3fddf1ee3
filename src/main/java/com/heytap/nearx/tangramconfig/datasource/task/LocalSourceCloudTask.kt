/*
 * Reads a packaged config from a stream, verifies its signature and copies its body into a
 * temporary file. The result is a SourceDownRet, which is the input type FileHandleCloudTask
 * takes. process calls checkAndCopyStream and turns a ConfigTrace into a success result, or null
 * into a failed result with an empty path. configId is filled in while parsing, so configId()
 * returns an empty string until the id has been read.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.io.File
import java.io.IOException
import java.io.InputStream

internal class LocalSourceCloudTask(
    private val dirConfig: DirConfig,
    private val inputStream: InputStream,
    private val publicKey: String = "",
    private val newTrace: (String) -> ConfigTrace
) :
    ICloudStepTask<InputStream, SourceDownRet> {
    private var configId: String = ""

    private val logic by lazy {
        LocalSourceCloudTaskLogic(this)
    }

    override fun configId(): String = configId

    @Throws(IOException::class)
    fun execute(): SourceDownRet {
        return logic.execute()
    }

    fun enqueue(callback: Callback<SourceDownRet>) {
        logic.enqueue(callback)
    }

    @Throws(IOException::class)
    override fun process(): SourceDownRet {
        val trace = checkAndCopyStream(inputStream)
        return if (trace != null) {
            SourceDownRet(
                true,
                trace.configPath,
                ConfigData(trace.configId, trace.configType, trace.configVersion, 0, null)
            )
        } else {
            SourceDownRet(false, "", null)
        }
    }

    /**
     * 校验资源配置并拷贝到临时文件
     *
     * @param inputStream 待拷贝的配置文件流
     *
     * @return [ConfigTrace] 配置追踪信息，无需拷贝或校验失败时为null
     */
    @Throws(IOException::class)
    private fun checkAndCopyStream(inputStream: InputStream): ConfigTrace? {
        try {
            val bufferedSource = inputStream.toSource().toBuffer()
            //标识魔法，与项目无关
            bufferedSource.readShort()
            //tab标识，与项目无关
            bufferedSource.readShort()

            // size counts the bytes from the id length field through the end of the signature.
            val size = bufferedSource.readInt()

            val configIdLen = bufferedSource.readShort()
            val configIdBytes = bufferedSource.readByteArray(configIdLen.toLong())
            val version = bufferedSource.readInt()

            val configType = bufferedSource.readByte().toInt()
            // Subtracts the two-byte id length, the id bytes, the four-byte version and the
            // one-byte type. For example, size 80 with id length 9 gives 80 - 2 - 9 - 5 = 64
            // signature bytes.
            val signLength = size - 2 - configIdLen - 5
            val signData = bufferedSource.readByteArray(signLength.toLong())
            // Everything after the signature is the config body, which is both verified and
            // written out.
            val sourceData = bufferedSource.readByteArray()
            bufferedSource.close()

            configId = String(configIdBytes, Charsets.UTF_8)
            // Returns null without copying when markAssetsHandled was already called for this id
            // and version.
            if (dirConfig.isAssetsHandled(configId, version)) return null
            val cachedVersion = dirConfig.configVersion(configId)

            val configPath = dirConfig.filePath(configId, cachedVersion, configType)
            // 本地已有不低于该版本的配置，无需拷贝
            if (cachedVersion >= version && File(configPath).exists()) {
                // A trace is still created from the cached version and path, but null is returned,
                // so process reports a failed result.
                newTrace(configId).apply {
                    this.configType = configType
                    this.configVersion = cachedVersion
                    this.configPath = configPath
                }
                return null
            }

            val verifyResult = SecurityUtils.ECDSA.verify(sourceData, signData, publicKey)

            // 验签失败
            if (!verifyResult) {
                return null
            }

            // The verified body is written unchanged to a temp_config path for the new version,
            // not to the cached config path.
            val tempConfigFile = dirConfig.filePath(configId, version, endfix = "temp_config")
            File(tempConfigFile).toSink().toBuffer().let {
                it.write(sourceData)
                it.flush()
                it.close()
            }
            return newTrace(configId).apply {
                this.configType = configType
                this.configVersion = version
                this.configPath = tempConfigFile
            }.also {
                // The id and version are marked as handled only after the temp file has been
                // written, so a failed write leaves them unmarked.
                it.dirConfig.markAssetsHandled(it.configId, version)
            }
        } catch (e: Exception) {
            return null
        } finally {
            inputStream.close()
        }
    }
}

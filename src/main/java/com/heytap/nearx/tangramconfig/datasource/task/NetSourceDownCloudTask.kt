/*
 * Downloads one config item's file from its URL, checks the file's signature against publicKey,
 * and saves the verified content. process drives the chain: downloadFile writes the response body
 * to a temp_file path, and checkAndCopyFile parses that file, verifies it and copies the content
 * to a temp_config path. The outcome is wrapped in a SourceDownRet together with the item's
 * ConfigData. Failures in either file step go to the optional stat and become a false result
 * instead of an exception. execute and enqueue hand the task to NetSourceDownCloudTaskLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.stat.TaskStat

import java.io.File
import java.io.IOException

internal class NetSourceDownCloudTask constructor(
    private val dirConfig: DirConfig,
    private val client: ICloudHttpClient,
    private val stat: TaskStat? = null,
    private val configItem: UpdateConfigItem,
    private val publicKey: String = "",
    private val retryTimeOut: Int = 30000
) :
    ICloudStepTask<UpdateConfigItem, SourceDownRet> {

    /**
     * Built on first use, so execute and enqueue share this one executor instance.
     */
    private val logic by lazy { NetSourceDownCloudTaskLogic(this) }

    override fun configId(): String {
        return configItem.config_code.toString()
    }

    @Throws(IOException::class)
    fun execute(): SourceDownRet {
        return logic.execute()
    }

    fun enqueue(callback: Callback<SourceDownRet>) {
        logic.enqueue(callback)
    }


    /**
     * A null config_code, type, version or config_version throws here, because only the two file
     * steps catch their exceptions.
     */
    override fun process(): SourceDownRet {
        val checkAndCopyFile = checkAndCopyFile(downloadFile())
        return SourceDownRet(
            checkAndCopyFile.first,
            checkAndCopyFile.second,
            ConfigData(
                configItem.config_code!!,
                configItem.type!!,
                configItem.version!!,
                configItem.config_version!!,
                configItem.content?.toString() ?: ""
            )
        )
    }

    /**
     * Returns null when the item has no url, the response is not a success, or any step throws.
     */
    private fun downloadFile(): String? {
        try {
            val url = configItem.url ?: return null
            if (stat != null) {
                stat.setStep(0)
            }
            // The second timeout is retryTimeOut capped at 30000, so 45000 becomes 30000 and 20000
            // is kept.
            val request = IRequest.Builder()
                .url(url)
                .setTimeOut(
                    10000,
                    if (retryTimeOut > 30000) 30000 else retryTimeOut,
                    -1
                )
                .build()
            val response = client.sendRequest(request)
            if (response.isSuccess()) {
                val filePath = dirConfig.filePath(
                    configItem.config_code!!, configItem.version!!, endfix = "temp_file"
                )
                val sink = File(filePath).toSink().toBuffer()
                // With a null body nothing is written, but the file is still created and its path
                // returned.
                response.body()?.apply {
                    sink.write(this)
                }
                sink.flush()
                sink.close()
                return filePath
            }
        } catch (e: Exception) {
            if (stat != null) {
                stat.onException(e)
            }
        }
        return null
    }

    /**
     * Returns (true, new path) only when the header parses and the signature checks out. Every
     * other case gives (false, null) and leaves the downloaded file in place.
     */
    private fun checkAndCopyFile(filePath: String?): Pair<Boolean, String?> {
        filePath ?: return Pair(false, null)
        try {
            if (stat != null) {
                stat.setStep(1)
            }
            // Reads the header fields in order. The signData length is dataSize minus signSize
            // minus 7, so dataSize 100 and signSize 70 give 23 bytes, and contentXml is every byte
            // after that.
            val source = File(filePath).toSource().toBuffer()
            /**
             * magic 文件头部 魔数
             */
            source.readShort()
            /**
             * fileVersion 文件格式版本号
             */
            source.readShort()

            /**
             * dataSize 数据区大小 4byte
             */
            val dataSize = source.readInt()

            /**
             * signSize 签名区大小 2byte
             */
            val signSize = source.readShort()

            /**
             * sign 签名内容 len:signSize
             */
            source.readByteArray(signSize.toLong())

            /**
             * contentVersion 文件发布版本号
             */
            val contentVersion = source.readInt()

            /**
             * dataPaddingSize 内容区间未使用的字节大小
             */
            source.readByte()

            /**
             * signData 签名的原始数据
             */
            val signData =
                source.readByteArray((dataSize - 2 - signSize - 2 - 1 - 2).toLong())
            /**
             * content_xml 配置项文件流
             */
            val contentXml = source.readByteArray()

            source.close()

            // The sign bytes read earlier are skipped and take no part in this check, which only
            // gets contentXml, signData and publicKey.
            val isSignatureValid = SecurityUtils.ECDSA.verify(contentXml, signData, publicKey)
            if (!isSignatureValid) {
                if (stat != null) {
                    stat.setStep(-101)
                }
                if (stat != null) {
                    stat.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                }
                return Pair(false, null)
            }

            // Keyed by the contentVersion read from the file header, not by the configItem.version
            // that named the download path.
            val newFilePath = dirConfig.filePath(
                configId(), contentVersion, endfix = "temp_config"
            )
            val sink = File(newFilePath).toSink().toBuffer()
            sink.write(contentXml)
            sink.flush()
            sink.close()

            // The downloaded file is removed only after the content copy has been flushed and
            // closed.
            File(filePath).delete()
            return Pair(true, newFilePath)
        } catch (e: Exception) {
            if (stat != null) {
                stat.onException(e)
            }
        }
        return Pair(false, null)
    }


    companion object {
        const val CONFIG_CODE_LEN_BYTES = 2
        const val CONFIG_CODE_VERSION_BYTES = 4
        const val CONFIG_TYPE_BYTES = 1
    }
}

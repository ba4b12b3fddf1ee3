/*
 * Reads a downloaded config file, or its unzipped copy when isZip is set. It reports the raw text
 * through onOriginData and a single Gson-parsed T through onConfigData, both with one
 * ConfigVersionInfo built from ctrl.dirConfig. needDelete is shared with the creator: it decides
 * whether the finally block deletes the file that was read, and a failed unzip turns it off.
 */
package com.heytap.nearx.tangramconfig

import com.google.gson.Gson
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.util.UnzipUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.concurrent.atomic.AtomicReference

/**
 * Reads a config file (unzipping it first if needed) and delivers its content as a single object.
 */
class TangramConfigCtrlInnerGetDataClosure<T> internal constructor(
    private val callback: AbsJSonCallBack?,
    private val isZip: Boolean,
    private val ctrl: TangramConfigCtrl,
    private val needDelete: AtomicReference<Boolean?>,
    private val configCodes: String,
    private val clazz: Class<T>
) : (File) -> Unit {

    override fun invoke(tmpFile: File) {
        var jsonFile = tmpFile
        var str = ""
        // Empty input fails with a null throwable and returns before the try, so no cleanup runs.
        if (tmpFile.length() == 0L) {
            callback?.onError(-1, null)
            return
        }
        try {
            if (isZip) {
                val unZipFile = UnzipUtils.unAFileZip(tmpFile)
                if (null == unZipFile || !unZipFile.exists()) {
                    ctrl.logger.d(
                        "Create",
                        "文件名:${unZipFile?.name} 文件大小:${unZipFile?.length()}"
                    )
                    // Parsing then falls back to the original tmpFile, which this false keeps on
                    // disk.
                    needDelete.set(false)
                } else {
                    ctrl.logger.d("Create", "解压后的文件:$unZipFile")
                    jsonFile = unZipFile
                }
            }

            val info = ConfigVersionInfo(
                productId = configCodes,
                trace = 2,
                configVersion = ctrl.dirConfig.configVersion(configCodes),
                configBeginVersion = ctrl.dirConfig.configMaxVersion(configCodes),
                productVersion = ctrl.dirConfig.productVersion()
            )
            BufferedReader(FileReader(jsonFile)).use {
                it.forEachLine { line ->
                    str += line
                }
                // Lines were joined without terminators. An empty result yields onOriginData("")
                // and no onConfigData call.
                if (str.isNotEmpty()) {
                    // Sent before fromJson, so the raw text reaches the caller even when parsing
                    // throws and onError follows.
                    callback?.onOriginData(str, info)
                    val result = Gson().fromJson(str, clazz)
                    callback?.onConfigData(result, info)
                } else {
                    ctrl.logger.e(
                        "Create",
                        "getJSonConfig方法中未获取有效数据，请检查设置..."
                    )
                    callback?.onOriginData(str, info)
                }
            }
        } catch (t: Throwable) {
            ctrl.logger.e(
                "CloudConfig",
                "CloudConfig 解析数据 ${t.localizedMessage} ${t.message}${t.stackTrace}"
            )
            callback?.onError(-1, t)
        } finally {
            // Only an explicit true deletes. After a successful unzip, this removes the unzipped
            // copy, not tmpFile.
            if (jsonFile.exists() && needDelete.get() == true) {
                jsonFile.delete()
            }
        }
    }
}

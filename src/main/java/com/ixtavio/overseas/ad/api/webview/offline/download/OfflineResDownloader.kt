/*
 * Fetches a URL over HTTP, stores the body in OfflineResDiskCache keyed by that URL, and returns
 * the cached file. downloadFile does the request and the write on the calling thread. Each
 * download also launches a background sweep that deletes unzip directories in the cache dir whose
 * zip package is gone. getOfflineResourceFile and checkFileExist only look up the cache and do no
 * network work.
 */
package com.ixtavio.overseas.ad.api.webview.offline.download

import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.overseas.base.utils.FileZipUtil
import com.ixtavio.overseas.ad.api.net.OverseaAdNet
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.io.File
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object OfflineResDownloader {
    private const val tag = "OfflineResourceManager"

    /**
     * Blocks until the body is stored; network errors are logged and rethrown.
     */
    fun downloadFile(url: String): File {
        val logPrefix = "downloadFile ===> url:$url \nfilePath: \n "
        // The sweep is only launched here, so it runs alongside this download rather than before
        // it.
        removeUnusedUnZip()
        try {
            val request =
                HttpRequest.Builder(url).responseType(HttpResponseType.TYPE_STREAM)
                    .method(HttpMethod.METHOD_GET).openHttpDns(false).needGzipCompress(true).build()
            val response = OverseaAdNet.execSync(request)
            AdLogUtils.d(tag, "${logPrefix}response:$response")
            // The body is stored from bytes or from a stream, depending on the type the response
            // reports.
            if (response.responseType == HttpResponseType.TYPE_BYTES) {
                OfflineResDiskCache.put(url, response.responseBody!!)
            } else {
                // use closes the response and its stream once the copy finishes or fails.
                response.use {
                    response.responseStream.use { stream ->
                        OfflineResDiskCache.put(
                            url,
                            stream!!
                        )
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, logPrefix, e)
            throw e
        }
        try {
            // put swallows its own write errors, so a failed write shows up here as a null get,
            // which the !! turns into a NullPointerException.
            return OfflineResDiskCache.get(url)!!
        } catch (e: Exception) {
            AdLogUtils.e(tag, logPrefix, e)
            throw e
        }
    }

    // Deletes unzip directories that no longer have a matching zip package in the cache dir.
    private fun removeUnusedUnZip() {
        AdLogUtils.d(tag, "removeUnusedUnZip")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val zipDir = OfflineResDiskCache.getDir()
                // listFiles returns null if the directory cannot be listed, and that skips the
                // sweep.
                val listFile = zipDir.listFiles()
                listFile?.let {
                    val zipFileList = mutableListOf<File>()
                    val unzipDirList = mutableListOf<File>()
                    for (file in listFile) {
                        // Plain files, including DiskLruCache's own journal, count as zip
                        // candidates; directories count as unzip outputs.
                        if (file.isDirectory) {
                            unzipDirList.add(file)
                        } else {
                            zipFileList.add(file)
                        }
                    }
                    // A directory is kept only if some file's FileZipUtil.getUnzipDir name equals
                    // its name; for example, with no plain files, every directory is deleted.
                    val needDeletedUnzipDirList = unzipDirList.filter {
                        val unzipDirName = it.name
                        val findZipFile = zipFileList.find { zipFile ->
                            FileZipUtil.getUnzipDir(zipFile) == unzipDirName
                        }
                        findZipFile == null
                    }
                    needDeletedUnzipDirList.forEach {
                        safeDelete(it)
                    }
                    AdLogUtils.i(
                        tag,
                        "removeUnusedUnZip ====> listFile$listFile \nneedDeletedUnzipDirList:$needDeletedUnzipDirList"
                    )
                }
            } catch (e: Exception) {
                AdLogUtils.e(tag, e)
            }
        }
    }

    fun safeDelete(file: File): Boolean {
        AdLogUtils.d(tag, "safeDelete ====> file:$file")
        var result = false
        try {
            result = if (file.isDirectory) {
                // deleteRecursively may remove part of a tree and still return false.
                file.deleteRecursively()
            } else {
                file.delete()
            }
        } catch (e: SecurityException) {
            // Both catches only log, so any failure leaves the result false.
            AdLogUtils.e(tag, e)
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        return result
    }

    fun getOfflineResourceFile(url: String): File? {
        return OfflineResDiskCache.get(url)
    }

    /**
     * Same cache lookup as getOfflineResourceFile; a non-null result shows that the entry exists,
     * not that its contents were checked.
     */
    fun checkFileExist(url: String): File? {
        return OfflineResDiskCache.get(url)
    }
}

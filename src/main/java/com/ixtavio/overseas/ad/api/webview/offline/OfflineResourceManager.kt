/*
 * Serves WebView resource requests from a downloaded, unzipped offline package. For a package zip
 * URL it finds the unzip directory through OfflineResDownloader and FileZipUtil, then parses that
 * directory's mapping.json into a ResourceMapping, cached per URL. It strips the query from the
 * request URL and matches it against the mapping entries. If the mapped file exists and is
 * non-empty, it returns a WebResourceResponse that streams the file; otherwise it returns null.
 */
package com.ixtavio.overseas.ad.api.webview.offline

import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtavio.ad.overseas.base.utils.FileZipUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.webview.offline.bean.ResourceMapping
import com.ixtavio.overseas.ad.api.webview.offline.download.OfflineResDownloader
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object OfflineResourceManager {

    private const val tag = "OVERSEAS_AD:H5:OFFLINE:OfflineResourceManager"

    /**
     * Keyed by the package zip URL with its query removed. A parsed mapping is reused until
     * clearMapping, even if the files on disk change. Failed parses are not stored, so they are
     * retried on the next request.
     */
    private val offlineResMapCache = ConcurrentHashMap<String, ResourceMapping>()

    /**
     * Produces a 200 response with headers that allow any origin and caching for 36000 seconds. If
     * no MIME type is found, the type is application/octet-stream. The stream opened here is
     * handed to the WebView to read.
     */
    private fun generateWebResourceResponse(file: File, resUrl: String): WebResourceResponse {
        val filePath = file.absolutePath
        val mimeType: String = getMimeType(resUrl, filePath) ?: ""
        val webResourceResponse = WebResourceResponse(
            if (TextUtils.isEmpty(mimeType)) "application/octet-stream" else mimeType,
            "UTF-8", FileInputStream(file)
        )
        val headers = HashMap<String, String>()
        headers["Cache-Control"] = "public, max-age=36000"
        headers["access-control-allow-origin"] = "*"
        webResourceResponse.responseHeaders = headers
        webResourceResponse.setStatusCodeAndReasonPhrase(200, "OK")
        return webResourceResponse
    }


    /**
     * Returns null when there is no downloaded zip, or when mapping.json is missing from the root
     * of its unzip directory.
     */
    private fun getMappingFile(url: String): File? {
        val unzipDir = getOfflineResUnzipDir(url) ?: return null

        val mappingFilePath = unzipDir + File.separator + "mapping.json"
        val mappingFile = File(mappingFilePath)
        val file = if (mappingFile.exists()) {
            mappingFile
        } else {
            null
        }
        AdLogUtils.d(
            tag,
            "getMappingFile mappingFile:$mappingFile exists:${mappingFile.exists()}"
        )
        return file
    }

    /**
     * Returns null for a null URL or when the downloader has no zip file for it.
     */
    private fun getOfflineResUnzipDir(url: String?): String? {
        val zipFile = OfflineResDownloader.getOfflineResourceFile(url ?: return null)
        if (zipFile != null) {
            return FileZipUtil.getUnzipDir(zipFile)
        }
        return null
    }

    /**
     * A missing mapping file leaves strJson null, and Gson returns null for null input, so this
     * returns null without caching. Malformed JSON is caught and treated the same way.
     */
    private fun getResourceMapping(url: String): ResourceMapping? {
        val mapping = offlineResMapCache[url]
        if (mapping != null) {
            return mapping
        }
        val mappingFile = getMappingFile(url)
        val strJson = mappingFile?.readText()
        val gson = Gson()
        val newMapping = try {
            gson.fromJson<ResourceMapping?>(strJson, object : TypeToken<ResourceMapping?>() {}.type)
        } catch (e: Exception) {
            null
        } ?: return null

        offlineResMapCache[url] = newMapping
        return newMapping
    }

    private fun removeQueryParameters(url: String?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val index = url!!.indexOf("?")
        val s = if (index != -1) {
            url.substring(0, index)
        } else {
            url
        }
        AdLogUtils.d("removeQueryParameters", "url: $url, s: $s")
        return s
    }

    /**
     * Forces mapping.json to be re-read on the next request for each package.
     */
    fun clearMapping(){
        offlineResMapCache.clear()
    }

    /**
     * Returns null, so the WebView loads normally, when there is no mapping, no matching entry, a
     * missing or empty file, or any exception. Exceptions are logged, not rethrown.
     */
    fun shouldInterceptRequest(webUrl:String,offlineResZipUrl:String, view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val startTime = System.currentTimeMillis()

        var isOfflineResource = false
        var webResourceResponse: WebResourceResponse? = null
        var offlineFilePath = ""
        var offlineFileSize: Long = 0

        var requestUrl = ""
        try {
            val fixOfflineZipUrl = removeQueryParameters(offlineResZipUrl)
            val offlineResDir = getOfflineResUnzipDir(fixOfflineZipUrl)//传入的URL不会带请求参数
            val mapping = getResourceMapping(fixOfflineZipUrl)//解析离线包映射文件
            if (mapping == null) {
                AdLogUtils.d(tag, "shouldInterceptRequest ====> \n" +
                                "[PARAMS] \n" +
                                "      webUrl: $webUrl, \n" +
                                "      request: ${request?.url} \n" + " have no offlineResource resMapping")
            } else {
                requestUrl = if (request != null) {
                    val urlForMapping = request.url
                    if (urlForMapping != null) {
                        urlForMapping.toString()
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                val fixedRequestUrl = removeQueryParameters(requestUrl)
                val resInfo =
                    mapping.map.firstOrNull { it.url ==fixedRequestUrl }

                if (resInfo != null) {
                    isOfflineResource = true

                    // Entry paths are relative to the unzip directory. A leading "./" is dropped,
                    // so "./js/a.js" resolves to "<dir>/js/a.js".
                    var file = resInfo.file

                    if (file.startsWith("./")) {//处理带”./“这种类型
                        file = file.replaceFirst("./", "")
                    }
                    val filePath = offlineResDir + "/" + file
                    offlineFilePath = filePath
                    val offlineFile = File(filePath)
                    // File.length() is 0 for a missing file, so a miss logs size 0.
                    offlineFileSize = offlineFile.length()
                    // An empty file is not served, and the request falls through to the network.
                    if (offlineFile.exists() && offlineFile.length() > 0) {//文件存在且非空才拦截
                        webResourceResponse = generateWebResourceResponse(offlineFile, fixedRequestUrl)
                    } else {
                        AdLogUtils.d(tag, "shouldInterceptRequest ====> \n" +
                                "[PARAMS] \n" +
                                "      webUrl: $webUrl, \n" +
                                "      request: ${request?.url} \n" + " mapInfo file not exist: $resInfo" )
                    }
                }
            }

        } catch (e: Exception) {
            AdLogUtils.d(tag, "shouldInterceptRequest ====> \n" +
                    "[PARAMS] \n" +
                    "      webUrl: $webUrl, \n" +
                    "      request: ${request?.url} \n" + " offlineResource error: $e" )
        }

        val costTime = System.currentTimeMillis() - startTime

        // Shadows the parameter so the log shows the zip URL only when a mapping entry matched.
        val offlineResZipUrl = if(isOfflineResource.not()){
            ""
        } else{
            offlineResZipUrl
        }
        val log =
            "shouldInterceptRequest ====> \n" +
                    "[PARAMS] \n" +
                    "      webUrl: $webUrl, \n" +
                    "      request: ${request?.url} \n" +
                    "[RESULT] \n" +
                    "      costTime:$costTime \n" +
                    "      isOfflineResource: $isOfflineResource \n" +
                    "      offlineFilePath: $offlineFilePath \n" +
                    "      offlineFileSize: $offlineFileSize \n" +
                    "      offlineResZipUrl: $offlineResZipUrl \n"+
                    "      webResourceResponse: $webResourceResponse"
        // Requests served from the package are logged at warning level, and all other requests at
        // debug.
        if(isOfflineResource){
            AdLogUtils.w(tag,log)
        } else{
            AdLogUtils.d(tag, log)
        }

        return webResourceResponse
    }

    /**
     * First asks Files.probeContentType about the local file and ignores any exception it throws.
     * If that gives nothing, it looks up the extension of the request URL in MimeTypeMap. This can
     * still return null, which the caller replaces with octet-stream.
     */
    private fun getMimeType(url: String, filePath: String): String? {
        var type: String? = null
        try {
            type = Files.probeContentType(Paths.get(filePath))
        } catch (e: Exception) {
        }
        if (type == null || type.isEmpty()) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))
        }
        return type
    }


}

/*
 * Sends ad tracking and monitor URLs as HTTP GET requests on a network thread pool, after filling
 * placeholder macros in each URL with device details, click or playback event data, a timestamp
 * and a random id. Both public entry points check for an application context and a non-empty list,
 * then hand the list to a background task that reports each URL in turn through one shared request
 * routine. That routine follows at most one 302 redirect, maps 200 and 204 to code 0, and turns
 * any other status or exception into a nonzero code. Most device macro values are cached for the
 * process, and the Route-Data header value is read once and then reused.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.UATool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.ext.RouteDataTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IReportErrorCallback
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.net.OverseaAdNet
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.utils.MonitorConstants
import java.net.HttpURLConnection
import java.util.UUID

object MonitorReportUtils {
    private const val TAG = "OVERSEAS_AD:REPORT_TRACK MonitorReportUtils"

    /**
     * Device macro values cached by macro key, locked with synchronized because reports run on
     * pool threads; a null result is stored too, so a key whose lookup gave null is not looked up
     * again.
     */
    private val keyValueCache = ArrayMap<String, String?>()

    /**Route-Data 请求头的值，只获取一次后缓存*/
    private var cachedRouteData: String? = null

    /**
     * Returns the URL that was finally requested, paired with 0 on success or an error code; a
     * null url gives an empty URL and 0 without any request. If macro expansion throws, the outer
     * catch returns an empty URL. If the request throws, the inner catch keeps the expanded URL.
     */
    private fun reportAndCallbackErrorLinks(context: Context?, url: String?, monitorEvent: MonitorTrackEvent?): Pair<String, Int> {
        CmnLogUtils.i(TAG, "reportAndCallbackErrorLinks")
        if (url == null) return "" to 0
        var resultUrl: String
        var errCode: Int
        CmnLogUtils.d(TAG, " reportAndCallbackErrorLinks ===>  url:$url")
        val logPrefix = " reportAndCallbackErrorLinks ===> ${url.split("/").firstOrNull() ?: ""}"
        try {
            resultUrl = replaceUrlMacros(context, url, monitorEvent)
            errCode = try {
                val headerMap: MutableMap<String, String> = ArrayMap(4)
                headerMap["Accept"] = "application/json"
                // A null from the tool is stored as an empty string so the lookup runs only once;
                // the header is then still added with that empty value.
                if (cachedRouteData == null) {
                    cachedRouteData = RouteDataTool.getRouteDataValue(context) ?: ""
                }
                cachedRouteData?.let { headerMap["Route-Data"] = it }
                val request = HttpRequest.Builder(resultUrl).addHeader(headerMap).method(HttpMethod.METHOD_GET).build()
                val response = OverseaAdNet.execSync(request)
                CmnLogUtils.d(TAG, "$logPrefix  response is = $response")
                var resultCode = response.code
                // Only one redirect is followed, and the last non-empty Location value wins. When
                // there is none, resultUrl stays the expanded URL and the same request is sent a
                // second time.
                if (HttpURLConnection.HTTP_MOVED_TEMP == resultCode) { //302
                    val urls = response.headers["location"]
                    urls?.forEach {
                        if (it.isNotEmpty()) {
                            resultUrl = it
                        }
                    }
                    val newRequest = HttpRequest.Builder(resultUrl).addHeader(headerMap).method(HttpMethod.METHOD_GET).build()
                    if (!TextUtils.isEmpty(resultUrl)) {
                        val response = OverseaAdNet.execSync(newRequest)
                        CmnLogUtils.d(TAG, "$logPrefix  retry with url:$resultUrl \n response:$response")
                        resultCode = response.code
                    }
                }
                // The code checked is from the redirect target when a 302 was followed. For
                // example, a target that answers 404 yields 404, and a second 302 is returned as
                // 302.
                if (HttpURLConnection.HTTP_OK == resultCode || HttpURLConnection.HTTP_NO_CONTENT == resultCode) {
                    0
                } else {
                    CmnLogUtils.d(TAG, "$logPrefix  report fail 1, code:$resultCode")
                    resultCode
                }
            } catch (e: Exception) {
                errorCatch(e, logPrefix)
            }
        } catch (e: Exception) {
            resultUrl = ""
            errCode = errorCatch(e, logPrefix)
        }
        CmnLogUtils.d(TAG, "$logPrefix   ===> final ,resultUrl:$resultUrl ,errCode:$errCode")
        return resultUrl to errCode
    }

    /**
     * NetException carries its own error value; every other exception maps to -1.
     */
    private fun errorCatch(e: Exception, logPrefix: String): Int {
        CmnLogUtils.w(TAG, "$logPrefix  report fail 3, exception!!", e)
        return if (e is NetException) {
            e.err.value
        } else {
            -1
        }
    }

    /**
     * Fire-and-forget: the Context argument is not read, the app context comes from ContextHelper,
     * no event macros are filled and results are discarded. Nothing is scheduled when the app
     * context is missing or the list is empty.
     */
    fun triggerMonitorLinkUrl(context: Context?, urls: List<String>?) {
        val appContext = ContextHelper.getAppContext()
        if (appContext != null && !CheckUtils.isListEmpty(urls)) {
            CmnLogUtils.d(TAG, "OVERSEAS_AD:REPORT_TRACK triggerMonitorLinkUrl...urls=$urls")
            ThreadPoolTool.executeNetTask {
                reportUrlList(urls, appContext)
            }
        }
    }

    /**
     * @param clickArea track 地址中，有定义宏替换位置, 如果不为空，则须尝试进行替换
     * */
    fun reportTrack(dataType: String?, isRetryUpload: Boolean, urls: List<String>?, clickArea: String?,
                    evtType: String?, monitorEvent: MonitorTrackEvent?, errorCallback: IReportErrorCallback?) {
        // When nothing can be sent, the callback gets null at once on the caller's thread rather
        // than on the pool.
        val appContext = ContextHelper.getAppContext()
        val logPrefix = "report track =====> dataType:$dataType ${if (isRetryUpload) " RetryDataUploader " else ""} clickArea>>$clickArea, evtType>>$evtType urls.size>>${urls?.size}"
        CmnLogUtils.d(TAG, logPrefix)
        if (appContext == null || CheckUtils.isListEmpty(urls)) {
            errorCallback?.onReportErrorCallback(null)
        } else {
            ThreadPoolTool.executeNetTask {
                reportUrlListWithCallback(urls, errorCallback, logPrefix, clickArea, evtType, appContext, monitorEvent)
            }
        }
    }

    /**
     * Expands the macros in a fixed order: device keys, then event keys (only when an event is
     * given), then $t$ and $ckid$. A key whose value is null is left in the URL unchanged.
     */
    private fun replaceUrlMacros(context: Context?, url: String, motionEvent: MonitorTrackEvent?): String {
        CmnLogUtils.d(TAG, "url = $url")
        var resultString = url
        MonitorConstants.KEY_ARRAY_DEVICE.forEach {
            if (resultString.contains(it)) {
                // Network type and carrier are read on every call and never cached; every other
                // device key goes through keyValueCache.
                val macroVal = if (it == "\$nt\$" || it == "\$ca\$") {
                    getDeviceMacroValue(context, it)
                } else synchronized(keyValueCache) {
                    if (keyValueCache.contains(it)) {
                        keyValueCache[it]
                    } else {
                        getDeviceMacroValue(context, it).also { value -> keyValueCache[it] = value }
                    }
                }
                if (macroVal != null) {
                    resultString = resultString.replace(it, macroVal)
                }
            }
        }
        motionEvent?.let { event ->
            MonitorConstants.KEY_ARRAY_EVENT.forEach {
                // Whether an event key is present is checked on the original url, and the
                // replacement is then applied to the partly expanded string.
                if (url.contains(it)) {
                    getEventMacroValue(it, event)?.let { macroVal ->
                        resultString = resultString.replace(it, macroVal)
                    }
                }
            }
        }
        // One timestamp serves both $t$ and $ckid$. The $ckid$ value is a random UUID with the
        // millisecond count appended directly, with no separator.
        val currentTime = System.currentTimeMillis()
        if (resultString.contains("\$t\$")) {
            resultString = resultString.replace("\$t\$", currentTime.toString())
        }
        if (resultString.contains("\$ckid\$")) {
            resultString = resultString.replace("\$ckid\$", UUID.randomUUID().toString() + currentTime)
        }
        CmnLogUtils.d(TAG, "resultString = $resultString")
        return resultString
    }

    /**
     * Maps a device macro key to its value. $ct$ and $rf$ become empty strings, a failed screen
     * size read becomes "0", and unknown keys give null so they are left untouched.
     */
    private fun getDeviceMacroValue(context: Context?, key: String): String? {
        return when (key) {
            "\$c\$" -> LocalTool.getCountry()
            "\$h\$" -> try {
                WinMgrTool.getScreenHeight(context).toString()
            } catch (ex: java.lang.Exception) {
                CmnLogUtils.d(TAG, "get height fail", ex)
                "0"
            }
            "\$m\$" -> OSBuildTool.getModel()
            "\$w\$" -> try {
                WinMgrTool.getScreenWidth(context).toString()
            } catch (ex: java.lang.Exception) {
                CmnLogUtils.d(TAG, "get width fail", ex)
                "0"
            }
            "\$av\$" -> InstallPkgUtil.getPkgInfo(context?.packageName)?.verName ?: ""
            "\$ca\$" -> TelMgrTool.getNetOperator(context)
            "\$ct\$", "\$rf\$" -> ""
            "\$nt\$" -> ConnMgrTool.getNetEnv(context)
            "\$os\$" -> "android"
            "\$ov\$" -> OSBuildTool.getAnVerName()
            "\$rg\$" -> RegionTool.getRegion(context)
            "\$ua\$" -> UATool.getSysUA()
            "\$lan\$" -> LocalTool.getLanguage()
            "\$pkg\$" -> context?.packageName
            else -> null
        }
    }

    /**
     * Maps an event macro key to a field of the event; numbers are turned into strings,
     * __CONTENT__ uses the toString of mContentUrls, and unknown keys give null.
     */
    private fun getEventMacroValue(key: String, motionEvent: MonitorTrackEvent): String? {
        return when (key) {
            "\$progress\$" -> motionEvent.mVideoPlayedTime.toString()
            "\$as\$" -> motionEvent.mActSource
            "\$jr\$" -> motionEvent.mJumpRet
            "\$dx\$" -> motionEvent.mClickDownX.toString()
            "\$dy\$" -> motionEvent.mClickDownY.toString()
            "\$ux\$" -> motionEvent.mClickUpX.toString()
            "\$uy\$" -> motionEvent.mClickUpY.toString()
            "__CONTENT__" -> motionEvent.mContentUrls?.toString()
            "\$cr\$" -> motionEvent.mClickResultType
            "\$cp\$" -> motionEvent.mClickPosType
            "\$ci\$" -> motionEvent.mClickAdIndex.toString()
            else -> null
        }
    }

    /**
     * The shared routine catches its own request errors, so a failing URL does not stop the rest;
     * this catch ends the loop only if something else throws.
     */
    private fun reportUrlList(urls: List<String>?, context: Context?) {
        try {
            urls?.forEach {
                reportAndCallbackErrorLinks(context, it, null)
            }
        } catch (ex: Exception) {
            CmnLogUtils.w(TAG, "", ex)
        }
    }

    /**
     * Fills $area$ and $eveType$ when those arguments are non-empty, then sends each URL through
     * the shared routine in list order. An empty entry is still passed on as an empty string.
     */
    private fun reportUrlListWithCallback(urls: List<String>?, errorCallback: IReportErrorCallback?, logPrefix: String,
                                          clickArea: String?, evtType: String?, context: Context?,
                                          motionEvent: MonitorTrackEvent?) {
        try {
            val errorResult = if (urls.isNullOrEmpty()) {
                null
            } else {
                var errorResutList: MutableList<Pair<String, Int>>? = null
                urls.forEachIndexed { index, rawUrl ->
                    var url = rawUrl ?: ""
                    if (!TextUtils.isEmpty(url)) {
                        if (!TextUtils.isEmpty(clickArea)) {
                            url = url.replace("\$area\$", clickArea!!)
                        }
                        if (!TextUtils.isEmpty(evtType)) {
                            url = url.replace("\$eveType\$", evtType!!)
                        }
                    }
                    val errorLink = reportAndCallbackErrorLinks(context, url, motionEvent)
                    CmnLogUtils.d(TAG, "$logPrefix index:$index  \nerrorLink>>$errorLink \nurl:$rawUrl")
                    // Results are collected only when a callback exists. With a callback, the list
                    // holds one (URL, code) pair per input entry, in input order.
                    if (errorCallback != null) {
                        if (errorResutList == null) {
                            errorResutList = mutableListOf()
                        }
                        errorResutList!!.add(errorLink)
                    }
                }
                errorResutList
            }
            // null: 没有可上报的地址；否则包含每个地址的上报结果（地址, 错误码）
            errorCallback?.onReportErrorCallback(errorResult)
        } catch (ex: Exception) {
            // If an exception escapes the loop, the callback is not called for this batch.
            CmnLogUtils.w(TAG, "$logPrefix", ex)
        }
    }
}

/*
 * Object handed to a WebView page's JavaScript for one ad. Each @JavascriptInterface method logs
 * the call, records the matching H5 event through H5AdReportUtil for the bound adData, then
 * forwards to the optional callback. The ad and the callback are fixed when the object is
 * constructed.
 */
package com.ixtavio.overseas.ad.api.webview.jsbridge

import android.webkit.JavascriptInterface
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

// webView的交互方法类
/**
 * @Description : H5广告上报
 **/
class OvAdJavaInterface(
    val adData: IAdData,
    val callback: IAdSenseAdCallback?
) {

    private val tag = "OVERSEAS_AD:H5:OVERSEAS_AD:REPORT:OvAdJavaInterface"

    /**
     * Captured once at construction, and reportH5Expose measures from it. For example, an instance
     * built at 1000 ms that receives an expose at 1750 ms reports costTime 750.
     */
    private val startTime = System.currentTimeMillis()

    interface IAdSenseAdCallback {

        fun onH5Click(clickArea: String, jsonStr: String)

        fun onH5Expose(errorCode: Int, jsonStr: String)

        fun onH5Fetch(errorCode: Int, adsenseAdSpec: String)
    }

    /**
     * @param clickArea H5端提供的点击区域
     * @param jsonStr 透传字符串
     */
    @JavascriptInterface
    fun reportH5Click(clickArea: String, jsonStr: String) {
        AdLogUtils.d(tag, "reportH5Click clickArea:$clickArea jsonStr:$jsonStr")
        H5AdReportUtil.recordH5Click(adData, clickArea)
        // With a null callback the click is only recorded.
        callback?.onH5Click(clickArea, jsonStr)
    }

    /**
     * @param errorCode 0表示曝光成功，其他为错误码
     * @param jsonStr 透传字符串
     */
    @JavascriptInterface
    fun reportH5Expose(errorCode: Int, jsonStr: String) {
        AdLogUtils.d(tag, "reportH5Expose errorCode:$errorCode jsonStr:$jsonStr")
        // Elapsed time runs from construction, not from any load event, and it grows with every
        // further expose call.
        H5AdReportUtil.recordH5Expose(adData, errorCode, System.currentTimeMillis() - startTime)
        callback?.onH5Expose(errorCode, jsonStr)
    }

    /**
     * @param adsenseAdSpec H5广告的规格
     * @param errorCode errorCode=0表示成功，errorCode!=0表示请求材料失败
     */
    @JavascriptInterface
    fun reportH5Fetch(adsenseAdSpec: String, errorCode: Int, jsonStr: String) {
        AdLogUtils.d(
            tag,
            "reportH5Fetch adsenseAdSpec:$adsenseAdSpec errorCode:$errorCode jsonStr:$jsonStr"
        )
        H5AdReportUtil.recordH5Fetch(adData, errorCode, adsenseAdSpec)
        // Unlike click and expose, jsonStr is logged here but not passed on to the callback.
        callback?.onH5Fetch(errorCode, adsenseAdSpec)
    }
}

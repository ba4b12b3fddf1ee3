/*
 * Default handler for ad click actions: opening an app-market download page, opening a URL as a
 * deep link or in a browser, and firing a deep link directly. Each path builds an Intent, starts
 * it with FLAG_ACTIVITY_NEW_TASK, and turns any launch exception into a logged false result
 * instead of throwing it. The market path is guarded by a flag shared by every instance, and
 * executeBrowserWeb reports through its callback instead of returning a value.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.ixtavio.ad.overseas.base.cmn.ext.PkgNameTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.IResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType
import com.ixtavio.overseas.ad.api.delegate.IActionDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams

class DefaultActionDelegate : IActionDelegate {

    private val tag = "OVERSEAS_AD:AD_CLICK:DefaultActionDelegate"

    companion object {
        /**
         * Companion state shared by all instances; it is false while a market launch is in
         * progress. A call that finds it false returns true at once without launching.
         */
        private var transActivityFinished = true
    }

    override fun jumpDownloadDetail(marketParams: MarketParams): Boolean {
        AdLogUtils.i(tag, "jumpDownloadDetail ====> marketParams:$marketParams")
        return onDownloadImpl(marketParams)
    }

    override fun onDownloadImpl(marketParams: MarketParams): Boolean {
        AdLogUtils.i(tag, "onDownloadImpl ====> marketParams:$marketParams")
        var result = false
        val context = marketParams.context
        if (null != context) {
            // A context with an empty deep URL fails before the flag is touched.
            if (TextUtils.isEmpty(marketParams.getMarketDeepUrl())) {
                AdLogUtils.e(tag, "marketParams param error!")
                return false
            }
            if (!transActivityFinished) {
                AdLogUtils.w(tag, "isTransActivityFinish false!")
                return true
            }
            // Cleared here and set back on each later exit: the empty-market-package return below,
            // and the normal end after the try, which a caught launch failure also reaches.
            transActivityFinished = false
            val appMarketPkgName =
                CmnUtils.getAppMarketPkgName(context)
            if (!TextUtils.isEmpty(appMarketPkgName)) {
                try {
                    AdLogUtils.d(
                        tag, "appMarketPkgName>>" + appMarketPkgName
                                + ",marketDeepUrl>>" + marketParams.getMarketDeepUrl()
                    )
                    // An Activity context launches the market page itself. Any other context goes
                    // through OwnTransActivity with the params and the URL, passed as empty if
                    // null.
                    if (context is Activity) {
                        AdLogUtils.d(tag, "MarketDLTool launchDownloadPage...")
                        CmnUtils.launchMarketDownloadPage(
                            context,
                            marketParams.getMarketDeepUrl()
                        )
                    } else {
                        AdLogUtils.d(tag, "OwnTransActivity startTransActivity...")
                        OwnTransActivity.startTransActivity(
                            marketParams,
                            marketParams.getMarketDeepUrl().orEmpty()
                        )
                    }
                    // Reached only when the launch call did not throw.
                    result = true
                } catch (e: Throwable) {
                    AdLogUtils.e(tag, "jump2Market err!!", e)
                }
            } else {
                AdLogUtils.e(tag, "jump2Market: appMarketPkgName is null!")
                transActivityFinished = true
                return false
            }
            transActivityFinished = true
        } else {
            AdLogUtils.e(tag, "marketParams param error!")
            return false
        }
        AdLogUtils.i(tag, "onDownloadImpl ====> result: $result marketParams:$marketParams")
        return result
    }

    override fun executeBrowserWeb(
        url: String,
        urlType: AdUrlType,
        callback: IResultCallback
    ) {
        val context: Context? = AppManager.getInstance().getContext()
        var result = false
        // Looked up before the argument checks, so a deep-link call or a rejected call still
        // queries the browser name.
        val browserPkgName: String? = PkgNameTool.getBrowserName(context)
        var openByDeepLink = true
        if (null != context && !TextUtils.isEmpty(url)) {
            // Any urlType other than these two leaves result false and openByDeepLink true.
            if (AdUrlType.URL_DEEPLINK == urlType) {
                if (!TextUtils.isEmpty(url)) {
                    result = try {
                        // Clearing the component and selector keeps this BROWSABLE intent
                        // implicit, so the system resolves it through intent filters. NEW_TASK is
                        // needed because the context need not be an Activity.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        true
                    } catch (e: Exception) {
                        AdLogUtils.w(tag, "executeDeepLink fail", e)
                        false
                    }
                }
            } else if (AdUrlType.URL_NORMAL == urlType) {
                openByDeepLink = false
                // A normal URL needs a known browser package; without one the result is false and
                // no intent is sent.
                result = if (!TextUtils.isEmpty(browserPkgName)) {
                    try {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(url)
                        // Targets a fixed activity class inside the browser package. If that class
                        // is absent, startActivity throws and the catch reports false.
                        intent.setClassName(
                            browserPkgName!!,
                            "com.android.browser.BrowserActivity"
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        true
                    } catch (e: Exception) {
                        AdLogUtils.e(tag, "executeBrowserWeb fail", e)
                        false
                    }
                } else {
                    false
                }
            }
        }
        AdLogUtils.i(
            tag,
            "executeBrowserWeb ====> \nresult:$result \nopenByDeepLink:$openByDeepLink \nbrowserPkgName:" + browserPkgName +
                    " \nurl:$url  \nurlType:$urlType \n" +
                    "callback:$callback"
        )
        // Reached on every branch, including a null context or empty URL, with the original
        // urlType and the result.
        callback.onResult(urlType, result)
    }

    override fun executeDeepLink(
        context: Context,
        deepLinkUrl: String
    ): Boolean {
        var result = false
        // An empty URL skips the launch and returns false. The intent matches the deep-link branch
        // of executeBrowserWeb, but this catches Throwable and uses the caller's context.
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                result = true
            } catch (e: Throwable) {
                AdLogUtils.w(tag, "executeDeepLink fail deepLinkUrl:$deepLinkUrl", e)
            }
        }
        AdLogUtils.i(
            tag,
            "executeDeepLink ====> context:" + context + " result:" + result + " deepLinkUrl:" + deepLinkUrl
        )
        return result
    }
}

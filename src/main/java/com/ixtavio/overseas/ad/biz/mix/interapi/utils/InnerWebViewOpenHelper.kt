/*
 * Opens a URL in the in-app web container, preparing multi-process web view support on an IO
 * coroutine before starting the activity on the main thread.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.webview.WebContainerActivity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.WebViewHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object InnerWebViewOpenHelper {
    private const val TAG = "InnerWebViewOpenHelper"

    fun openUrl(context: Context, url: String, isOpenSuccess: (Boolean) -> Unit) {
        // A true result here skips opening and reports false.
        if (CmnUtils.enableSystemPermissions()) {
            isOpenSuccess.invoke(false)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                WebViewHelper.supportMultiProcess(context)
                withContext(Dispatchers.Main) {
                    try {
                        WebContainerActivity.start(context, true, "", url, null)
                    } catch (e: Exception) {
                        AdLogUtils.w(TAG, e)
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.w(TAG, e)
            }
        }
        // Reached as soon as the coroutine is launched, so true means only that opening was
        // scheduled; failures inside are just logged.
        isOpenSuccess.invoke(true)
    }
}

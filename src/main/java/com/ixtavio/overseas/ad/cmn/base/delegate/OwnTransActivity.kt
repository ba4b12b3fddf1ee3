/*
 * Opens a market download page through a short-lived activity. startTransActivity picks one of two
 * activity classes and passes the deeplink in the "link" extra. The started activity reads the
 * extra in onCreate, hands it to CmnUtils.launchMarketDownloadPage and finishes at once. The
 * remaining lifecycle callbacks only log.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil

class OwnTransActivity : Activity() {
    companion object {
        private const val TAG = "OwnTransActivity"

        @JvmStatic
        fun startTransActivity(marketParams: MarketParams, deeplink: String) {
            try {
                val context = marketParams.context
                // A null or empty deeplink stops here, before any activity is started.
                if (TextUtils.isEmpty(deeplink)) {
                    AdLogUtils.d(TAG, "startTransActivity failed, deeplink cannot be null")
                    return
                }
                AdLogUtils.d(TAG, "deeplink...$deeplink")

                // 主进程且goback为1时用OwnTransActivity，否则用OwnTransActivity2
                val targetCls = if (SystemUtil.isMainProcess(context) && marketParams.goback == 1) {
                    OwnTransActivity::class.java
                } else {
                    OwnTransActivity2::class.java
                }
                val intent = Intent(context, targetCls)
                // Starting an activity from a non-Activity context, such as an application
                // context, needs FLAG_ACTIVITY_NEW_TASK; the assignment replaces any other flags.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // This key must match the one read in onCreate of both activity classes.
                intent.putExtra("link", deeplink)
                context.startActivity(intent)
            } catch (e: Exception) {
                AdLogUtils.d(TAG, "startTransActivity failed", e)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdLogUtils.d(TAG, "onCreate")
        try {
            if (intent != null) {
                val deeplink = intent.getStringExtra("link")
                if (!TextUtils.isEmpty(deeplink)) {
                    AdLogUtils.d(TAG, "onCreate launchDownloadPage deeplink$deeplink")
                    CmnUtils.launchMarketDownloadPage(this@OwnTransActivity, deeplink)
                }
            }
            // Runs on both the success and the exception path, so the activity closes whether or
            // not the launch worked.
            finishSafely()
        } catch (t: Exception) {
            AdLogUtils.w(TAG, "onCreate", t)
            finishSafely()
        }
    }

    override fun onStart() {
        super.onStart()
        AdLogUtils.d(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        AdLogUtils.d(TAG, "onResume")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AdLogUtils.d(TAG, "onActivityResult")
    }

    override fun onPause() {
        super.onPause()
        AdLogUtils.d(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        AdLogUtils.d(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        AdLogUtils.d(TAG, "onDestroy")
    }

    override fun onRestart() {
        super.onRestart()
        AdLogUtils.d(TAG, "onRestart")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AdLogUtils.d(TAG, "onNewIntent")
    }


    /**
     * Logs and drops any exception from finish so it does not propagate out of onCreate.
     */
    private fun finishSafely() {
        try {
            finish()
        } catch (t: Exception) {
            AdLogUtils.w(TAG, "destroy", t)
        }
    }
}

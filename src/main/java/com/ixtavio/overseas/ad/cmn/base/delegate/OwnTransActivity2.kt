/*
 * Receives the deeplink from OwnTransActivity.startTransActivity when the caller is outside the
 * main process or goback is not 1. It opens the market download page for that link and finishes in
 * the same onCreate. It has no launch helper of its own, and its other lifecycle callbacks only
 * log.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

class OwnTransActivity2 : Activity() {
    companion object {
        private const val TAG = "OwnTransActivity2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdLogUtils.d(TAG, "onCreate")
        try {
            if (intent != null) {
                // startTransActivity has already rejected empty links; this check covers intents
                // that reach the activity another way, and an empty link skips the launch but
                // still finishes.
                val deeplink = intent.getStringExtra("link")
                if (!TextUtils.isEmpty(deeplink)) {
                    AdLogUtils.d(TAG, "onCreate launchDownloadPage deeplink$deeplink")
                    CmnUtils.launchMarketDownloadPage(this@OwnTransActivity2, deeplink)
                }
            }
            // Called on both paths, so the activity closes after onCreate whether or not the
            // launch succeeded.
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
     * Exceptions from finish are logged and dropped so they do not escape onCreate.
     */
    private fun finishSafely() {
        try {
            finish()
        } catch (t: Exception) {
            AdLogUtils.w(TAG, "destroy", t)
        }
    }
}

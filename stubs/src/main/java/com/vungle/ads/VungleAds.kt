// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class VungleAds {
    companion object {
        /** The app id the SDK was started with; set once init succeeded. */
        private var appId: String? = null

        @JvmStatic
        val isInitialized: Boolean
            get() = appId != null

        /** An app id starts the SDK; an empty one is refused, as the network refuses it. */
        @JvmStatic
        fun init(context: Context, appId: String, callback: InitializationListener) {
            Handler(Looper.getMainLooper()).post {
                if (appId.isEmpty()) {
                    callback.onError(VungleError(VungleError.INVALID_APP_ID, "App id is invalid"))
                } else {
                    this.appId = appId
                    callback.onSuccess()
                }
            }
        }
    }
}

/*
 * Names the call keys for app-id lists and per-app configuration held by a shared provider, and
 * builds that provider's content URI. Each nested class pairs EXTRA keys for the request Bundle,
 * RESULT keys for the reply Bundle and METHOD names that select the call.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

internal class TrackCommonContract {

    class AppIds {
        companion object {
            const val EXTRA_PARAM_KEY_APP_IDS = "appIds"

            // RESULT_PARAM_KEY 为result Bundle中key
            const val RESULT_PARAM_KEY_APP_IDS_ARRAY = "appIdsArray"


            // METHOD 为Call()方法主的method值
            const val METHOD_QUERY = "queryAppIds"
            const val METHOD_SAVE = "saveAppIds"
        }
    }

    class AppConfig {
        companion object {
            const val EXTRA_PARAM_KEY_APP_ID = "appId"

            /**
             * Same string as RESULT_PARAM_KEY_APP_CONFIG, so one key serves in both the request
             * and the reply Bundle.
             */
            const val EXTRA_PARAM_KEY_APP_CONFIG = "appConfig"
            // RESULT_PARAM_KEY 为result Bundle中key

            const val RESULT_PARAM_KEY_APP_CONFIG = "appConfig"
            // METHOD 为Call()方法主的method值

            const val METHOD_QUERY = "queryAppConfig"
            const val METHOD_SAVE = "saveAppConfig"
            const val METHOD_SAVE_CUSTOM_HEAD = "saveCustomHead"
        }
    }

    companion object {
        private val PACKAGE_NAME = GlobalConfigHelper.context.packageName

        private val AUTHORITY = PACKAGE_NAME + ".Track.TrackCommonProvider"
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")


    }


}

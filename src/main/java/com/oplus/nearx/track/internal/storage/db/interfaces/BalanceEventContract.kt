/*
 * Names the request keys, reply keys and method strings for content-provider calls about balance
 * events, and builds the content URI of the provider that receives them. Balance holds the call
 * vocabulary: EXTRA keys go into the request Bundle, METHOD strings select the operation, and
 * RESULT keys read values back from the returned Bundle.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper

internal class BalanceEventContract {
    class Balance {
        companion object {
            const val EXTRA_PARAM_KEY_BALANCE_LIST = "balanceList"
            const val EXTRA_PARAM_KEY_BALANCE_NUM = "num"
            const val EXTRA_PARAM_KEY_IS_REALTIME = "isRealtime"
            const val EXTRA_PARAM_KEY_EVENT_TIME = "eventTime"
            const val EXTRA_PARAM_KEY_UPLOAD_TYPE = "uploadType"

            const val RESULT_PARAM_KEY_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_REALTIME_COMPLETENESS = "queryBalanceRCompletenessData"
            const val RESULT_PARAM_KEY_QUERY_BALANCE_HASH_COMPLETENESS = "queryBalanceHashCompletenessData"

            const val METHOD_INSERT_BALANCE_UPLOAD_NUM = "insertBalanceUploadCount"
            const val METHOD_INSERT_BALANCE_CREATE_NUM = "insertBalanceCreateCount"
            const val METHOD_CLEAN_OVERDUE_BALANCE = "cleanOverdueBalance"
            const val METHOD_REMOVE_BALANCE = "removeBalance"
            const val METHOD_QUERY_BALANCE_COMPLETENESS = "queryBalanceCompleteness"
            const val METHOD_QUERY_BALANCE_REALTIME_COMPLETENESS = "queryBalanceRCompleteness"
            const val METHOD_QUERY_BALANCE_HASH_COMPLETENESS = "queryBalanceHashCompleteness"


        }
    }

    companion object {
        /**
         * Read from GlobalConfigHelper.context when this companion object is first initialized, so
         * that context must already be set by then; the authority therefore varies with the host
         * app's package name.
         */
        private val PACKAGE_NAME = GlobalConfigHelper.context.packageName


        const val EXTRA_COMMON_PARAM_KEY_APP_ID: String = "appId"

        private val AUTHORITY = PACKAGE_NAME + ".Track.BalanceEventProvider"
        val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")
    }
}

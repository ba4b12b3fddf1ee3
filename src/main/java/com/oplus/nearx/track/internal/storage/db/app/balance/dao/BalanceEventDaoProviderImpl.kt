/*
 * Reads and writes balance counting records for one app by forwarding each operation to a content
 * provider through ContentResolver.call on BalanceEventContract.AUTHORITY_URI, so the storage sits
 * behind that provider rather than in this class. Every call names a provider method by string and
 * passes a Bundle that always carries the constructor's appId, which scopes the operation to that
 * app. Insert, remove and cleanup calls ignore the returned Bundle, while the three queries read a
 * string list from it and turn each JSON string into an entity through BalanceUtils. Any Throwable
 * from a call is caught and logged, so callers never see an exception and queries report failure
 * as null.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.interfaces.BalanceEventContract
import com.oplus.nearx.track.internal.utils.BalanceUtils
import com.oplus.nearx.track.internal.utils.logger

/**
 * appId is sent with every request, and context supplies the ContentResolver used for each call.
 */
internal class BalanceEventDaoProviderImpl(private val appId: Long, private val context: Context) :
    BalanceEventDao {
    companion object {
        private const val TAG = "Track.BalanceEventDaoProviderImpl"
    }

    override fun insertBalanceCreateCount(
        eventTime: Long,
        createNum: Long,
        uploadType: Int
    ) {
        try {
            // The returned Bundle is discarded, so the caller learns nothing about whether the
            // provider stored the count.
            context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                "insertBalanceCreateCount",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putLong("eventTime", eventTime)
                    // The count goes under the generic key num, shared with the upload count call,
                    // so only the provider method name tells the two apart.
                    putLong("num", createNum)
                    putInt("uploadType", uploadType)
                }
            )
        } catch (e: Throwable) {
            // Any failure is only logged, here at debug level, and the count is lost.
            logger.d(TAG, "appId=[$appId] insertBalanceCreateCount: error=$e")
        }
    }

    /**
     * Same request shape as insertBalanceCreateCount, but num carries uploadNum and the provider
     * method is insertBalanceUploadCount.
     */
    override fun insertBalanceUploadCount(
        eventTime: Long,
        uploadNum: Long,
        uploadType: Int
    ) {
        try {
            context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                "insertBalanceUploadCount",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putLong("eventTime", eventTime)
                    putLong("num", uploadNum)
                    putInt("uploadType", uploadType)
                }
            )
        } catch (e: Throwable) {
            logger.e(TAG, "appId=[$appId] insertBalanceUploadCount: error=$e")
        }
    }

    override fun queryBalanceCompleteness(): List<BalanceCompleteness>? {
        return try {
            val result = context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                "queryBalanceCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )
            // Yields null when the provider returns no Bundle, getStringArrayListSafely gives
            // null, or the list is empty; otherwise each JSON string is parsed and strings that
            // fromJson cannot turn into an entity are dropped, so three strings with one
            // unparsable give a two-element list.
            result?.getStringArrayListSafely("queryBalanceCompletenessData")
                ?.takeIf { it.isNotEmpty() }
                ?.let { array ->
                    val dataList = array.mapNotNull { json ->
                        BalanceUtils.fromJson(json)
                    }
                    dataList
                }
        } catch (e: Throwable) {
            // An exception from the call or from parsing becomes null, which callers cannot tell
            // apart from having no data.
            logger.e(TAG, "appId=[$appId] queryBalanceCompleteness: error=$e")
            null
        }
    }

    override fun queryBalanceRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? {
        return try {
            val result = context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                "queryBalanceRCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )
            // Same null and filtering rules as the completeness query, parsing with
            // fromRealTimeJson.
            result?.getStringArrayListSafely("queryBalanceRCompletenessData")
                ?.takeIf { it.isNotEmpty() }
                ?.let { array ->
                    val dataList = array.mapNotNull { json ->
                        BalanceUtils.fromRealTimeJson(json)
                    }
                    dataList
                }
        } catch (e: Throwable) {
            logger.e(TAG, "appId=[$appId] queryBalanceRCompleteness: error=$e")
            null
        }
    }

    override fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>? {
        return try {
            val result = context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                "queryBalanceHashCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )
            // Same rules again, parsing with fromHashJson; a non-empty list where every string
            // fails to parse comes back as an empty list, not null.
            result?.getStringArrayListSafely("queryBalanceHashCompletenessData")
                ?.takeIf { it.isNotEmpty() }
                ?.let { array ->
                    val dataList = array.mapNotNull { json ->
                        BalanceUtils.fromHashJson(json)
                    }
                    dataList
                }
        } catch (e: Throwable) {
            logger.e(TAG, "appId=[$appId] queryBalanceHashCompleteness: error=$e")
            null
        }
    }

    override fun removeBalance(balanceList: List<IBalanceCompleteness>?) {
        // A null or empty list returns without contacting the provider.
        if (!balanceList.isNullOrEmpty()) {
            try {
                val arrayList = ArrayList<String>()
                balanceList.forEach {
                    // Each entity, of any IBalanceCompleteness kind, is serialised to JSON text
                    // and the list is sent under balanceList alongside appId.
                    arrayList.add(BalanceUtils.toJson(it).toString())
                }
                context.contentResolver.call(
                    BalanceEventContract.AUTHORITY_URI,
                    "removeBalance",
                    null,
                    Bundle().apply {
                        putLong("appId", appId)
                        putStringArrayList("balanceList", arrayList)
                    }
                )
            } catch (e: Throwable) {
                // A failure while serialising skips the call entirely; any failure is only logged.
                logger.e(TAG, "appId=[$appId] removeBalance: error=$e")
            }
        }
    }

    override fun cleanOverdueBalance() {
        try {
            // Only appId is sent, so which records count as overdue is decided by the provider.
            context.contentResolver.call(
                BalanceEventContract.AUTHORITY_URI,
                "cleanOverdueBalance",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )
        } catch (e: Throwable) {
            logger.e(TAG, "appId=[$appId] cleanOverdueBalance: error=$e")
        }
    }
}

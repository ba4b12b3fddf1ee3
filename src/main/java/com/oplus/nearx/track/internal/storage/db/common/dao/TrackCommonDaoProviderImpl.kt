/*
 * Sends shared app configuration and app-id records to the content provider at
 * TrackCommonContract.AUTHORITY_URI through ContentResolver.call, one call per method. AppConfig
 * and AppIds go across as JSON strings, and app ids come back as a long array. The save methods
 * discard the returned Bundle. The query methods return null when the Bundle or its result value
 * is null, or when a caught Throwable is logged at debug level.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getLongArraySafely
import com.oplus.nearx.track.internal.ext.getStringSafely
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackCommonContract
import com.oplus.nearx.track.internal.utils.logger

/**
 * No appId is held here; only queryAppConfig sends one, taken from its argument.
 */
internal class TrackCommonDaoProviderImpl constructor(private val context: Context) :
    TrackCommonDao {
    companion object {
        private const val TAG = "TrackCommonDaoRemoteProxy"
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        try {
            // The returned Bundle is discarded, so the caller gets no signal of whether the config
            // was stored.
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                "saveAppConfig",
                null,
                Bundle().apply {
                    putString(
                        "appConfig",
                        AppConfig.toJson(appConfig).toString()
                    )
                }) ?: return

        } catch (e: Throwable) {
            logger.d(TAG, "saveAppConfig: error=$e")
        }
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        try {
            // The whole AppConfig is sent under the same "appConfig" key as saveAppConfig; only
            // the method name differs.
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                "saveCustomHead",
                null,
                Bundle().apply {
                    putString(
                        "appConfig",
                        AppConfig.toJson(appConfig).toString()
                    )
                }) ?: return

        } catch (e: Throwable) {
            logger.d(TAG, "saveCustomHead: error=$e")
        }
    }

    override fun queryAppConfig(appId: Long): AppConfig? {
        try {
            val bundle = context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                "queryAppConfig",
                null,
                Bundle().apply {
                    putLong(
                        "appId",
                        appId
                    )
                }) ?: return null
            // A Bundle without an "appConfig" string yields null, just as a failed call does.
            val resultStr = bundle.getStringSafely("appConfig")
                ?: return null
            // If parsing throws, the catch below logs it and the method returns null.
            return AppConfig.fromJson(resultStr)
        } catch (e: Throwable) {
            logger.d(TAG, "queryAppConfig: error=$e")
        }
        return null
    }

    override fun saveAppIds(appIds: AppIds) {
        try {
            context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                "saveAppIds",
                null,
                Bundle().apply {
                    putString(
                        "appIds",
                        AppIds.toJson(appIds).toString()
                    )
                }) ?: return

        } catch (e: Throwable) {
            logger.d(TAG, "saveAppIds: error=$e")
        }
    }

    override fun queryAppIds(): Array<Long>? {
        try {
            // No extras are sent, because this query needs no arguments.
            val bundle = context.contentResolver.call(
                TrackCommonContract.AUTHORITY_URI,
                "queryAppIds",
                null,
                null) ?: return null
            // toTypedArray boxes the provider's long[] into Array<Long>; a missing array gives
            // null.
            return bundle.getLongArraySafely("appIdsArray")?.toTypedArray()
        } catch (e: Throwable) {
            logger.d(TAG, "queryAppIds: error=$e")
        }
        return null
    }
}

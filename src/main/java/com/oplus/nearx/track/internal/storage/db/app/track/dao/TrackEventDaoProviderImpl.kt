/*
 * Forwards track-event storage operations for one appId to the content provider at
 * TrackEventContract.AUTHORITY_URI through ContentResolver.call. Each method packs its arguments
 * into a fresh Bundle, makes one call named by a method string, and reads a single result key
 * back: "count" for writes and counts, "queryData" for queries. Events cross the boundary as JSON
 * strings from TrackEventUtils, and the event class is turned into eventNetType and uploadType
 * ints before it is sent. Nothing is thrown to callers, because a null Bundle or any caught
 * Throwable ends in 0 or null.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.Context
import android.os.Bundle
import android.provider.BaseColumns
import com.oplus.nearx.track.internal.ext.getIntSafely
import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.logger

/**
 * appId is put into every request Bundle this class builds; the context is used only for its
 * contentResolver.
 */
internal class TrackEventDaoProviderImpl constructor(private val appId: Long, private val context: Context) :
    TrackEventDao {
    companion object {
        private const val TAG = "TrackEventDaoProviderImpl"
    }

    override fun insertEvent(data: List<ITrackEvent>): Int {
        try {
            // Each event becomes a JSON string so the whole batch can travel as one String
            // ArrayList.
            val eventList = mutableListOf<String>()
            data.forEach {
                eventList.add(TrackEventUtils.toJson(it).toString())
            }
            // A null Bundle returns 0 at once, the same value as the catch path, so callers cannot
            // tell an empty result from a failed call.
            val bundle = context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "insertEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    // The list is copied into an ArrayList because putStringArrayList takes an
                    // ArrayList, not a MutableList.
                    putStringArrayList("eventList", ArrayList(eventList))
                }) ?: return 0
            return bundle.getIntSafely("count")

        } catch (e: Throwable) {
            logger.d(TAG, "insertEvent: error=$e")
        }
        return 0
    }

    /**
     * Removal sends the full serialized events, unlike updateEventCacheStatus, which identifies
     * rows by _ID values.
     */
    override fun removeEvent(data: List<ITrackEvent>): Int {
        try {
            val eventList = mutableListOf<String>()
            data.forEach {
                eventList.add(TrackEventUtils.toJson(it).toString())
            }
            val bundle = context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "removeEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList("eventList", ArrayList(eventList))
                }) ?: return 0
            return bundle.getIntSafely("count")

        } catch (e: Throwable) {
            logger.d(TAG, "removeEvent: error=$e")
        }
        return 0
    }

    /**
     * An empty or missing "queryData" gives null, never an empty list; but if every entry fails
     * fromJson, an empty list is returned.
     */
    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        try {
            val bundle = context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "queryEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putLong("startIndex", startIndex)
                    putInt("limit", limit)
                    putInt("dataType", dataType)
                    // Both ints are derived from clazz, so the Class token, not a separate
                    // argument, selects which kind of event is queried.
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                    putInt("eventCacheStatus", eventCacheStatus)
                }) ?: return null
            val listResult = bundle.getStringArrayListSafely("queryData")
            if (!listResult.isNullOrEmpty()) {
                val result = mutableListOf<ITrackEvent>()
                listResult.forEach {
                    // Entries that fromJson turns into null are dropped, so the result can be
                    // shorter than the provider's list.
                    TrackEventUtils.fromJson(it)?.let { event -> result.add(event) }
                }
                return result
            }
        } catch (e: Throwable) {
            logger.d(TAG, "queryEvent: error=$e")
        }
        return null
    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        // Delegates with dataType fixed at -1; the rest of the request matches the five-argument
        // overload.
        return queryEvent(startIndex, limit, -1,eventCacheStatus, clazz)
    }

    /**
     * Unlike the queries, no startIndex, limit or eventCacheStatus is sent, so the count covers
     * the dataType and class pair only.
     */
    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int {
        try {
            val bundle = context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "queryEventCount",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putInt("dataType", dataType)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                }) ?: return 0
            return bundle.getIntSafely("count")
        } catch (e: Throwable) {
            logger.d(TAG, "queryEventCount: error=$e")
        }
        return 0
    }

    override fun updateEventCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        dataType: Int,
        clazz: Class<out ITrackEvent>
    ): Int {
        try {
            val bundle = context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "updateEventCacheStatus",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    // The ids go as a primitive long[] under BaseColumns._ID ("_id"); an empty
                    // list still makes the call, with an empty array.
                    putLongArray(BaseColumns._ID, ids.toLongArray())
                    putInt("dataType", dataType)
                    putInt("eventCacheStatus", eventCacheStatus)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                }) ?: return 0
            return bundle.getIntSafely("count")
        } catch (e: Throwable) {
            logger.d(TAG, "updateEventCacheStatus: error=$e")
        }
        return 0
    }
}

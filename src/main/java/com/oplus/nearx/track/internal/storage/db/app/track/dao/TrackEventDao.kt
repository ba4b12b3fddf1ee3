/*
 * Declares storage operations for tracked events kept in per-class tables: batch insert and
 * delete, paged queries by row id, counts per data type, and bulk cache-status updates.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent

interface TrackEventDao {
    fun insertEvent(data: List<ITrackEvent>): Int

    fun removeEvent(data: List<ITrackEvent>): Int

    /**
     * Returns rows whose _id is at least startIndex, filtered by cache status and data type.
     */
    fun queryEvent(startIndex: Long, limit: Int, dataType: Int = DataType.BIZ.value(), eventCacheStatus: Int = 1, clazz: Class<out ITrackEvent>): List<ITrackEvent>?

    fun queryEvent(startIndex: Long, limit: Int, eventCacheStatus: Int = 1, clazz: Class<out ITrackEvent>): List<ITrackEvent>?

    fun queryEventCount(dataType: Int = DataType.BIZ.value(), clazz: Class<out ITrackEvent>): Int

    fun updateEventCacheStatus(ids:List<Long>,eventCacheStatus:Int,dataType: Int = DataType.BIZ.value(),clazz: Class<out ITrackEvent>):Int
}

/*
 * Stores tracked events in a TapDatabase with one table per event class, and runs every operation
 * under a single lock. Inserts group the batch by runtime class. If the database file has reached
 * the app's configured maximum cache size, up to 100 of the oldest events are deleted first,
 * TECH-type rows before BIZ-type rows, and the insert is refused when nothing could be deleted.
 * Queries page forward by ascending _id. Id lists for deletes and status updates are joined into
 * an SQL "in" clause.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.ContentValues
import android.os.SystemClock
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.logger
import java.io.File

/**
 * appId selects the TrackApi instance whose max cache size applies and tags log lines;
 * databaseFile is only measured for its size.
 */
class TrackEventDaoImpl(private val appId: Long, private val database: TapDatabase, private val databaseFile: File) : TrackEventDao {

    companion object {
        private const val TAG = "Track.TrackEventDaoImpl"
        /**
         * Returned by insertEvent for an empty batch or when no space could be freed;
         * insertTrackEvent uses the same -1 on failure.
         */
        const val INSERT_ERROR = -1
    }

    /**
     * Guards every public operation. JVM monitors are reentrant, so the removeEvent calls made
     * during low-space cleanup inside insertEvent can take the lock again without blocking.
     */
    private val lock = Any()

    override fun insertEvent(data: List<ITrackEvent>): Int {
        logger.i(TAG, "insert ITrackEventList:${data.size}")
        // An empty batch is rejected before taking the lock; data[0] later decides which table is
        // cleared first.
        if (data.isEmpty()) {
            return INSERT_ERROR
        }
        synchronized(lock) {
            // When the file has reached the limit, insertion goes ahead only if cleanup removed at
            // least one row; a count of 0 aborts with INSERT_ERROR.
            return if (belowMemThreshold()) {
                logger.i(TAG, "There is not enough space left on the device to store events, so will delete 100 oldest events")
                if (deleteEventFromTables(data) > 0) {
                    insertTrackEvent(data)
                } else {
                    INSERT_ERROR
                }
            } else {
                insertTrackEvent(data)
            }
        }
    }

    // Frees up to 100 of the oldest events, TECH data first, then BIZ data.
    private fun deleteEventFromTables(data: List<ITrackEvent>):Int{
        // These are the tables visited after the batch's own table; that class is skipped in the
        // loops so it is not cleared twice in one pass.
        val deleteClassList = listOf<Class<out ITrackEvent>>(TrackEventHashWifi::class.java
            , TrackEventHashAllNet::class.java
            , TrackEventWifi::class.java
            , TrackEventAllNet::class.java
            , TrackEventRealTime::class.java)
        val start = SystemClock.elapsedRealtime()
        val deleteSize = 100
        // Each call asks only for the remaining shortfall: if the first table yields 30 rows, the
        // next is asked for 70. The loop stops once 100 are reached or the list runs out.
        var deleteCount = deleteDataLowMemory(deleteSize, data[0].javaClass, "data_type = ${DataType.TECH.value()}")
        var i = 0
        while (deleteCount < deleteSize && i < deleteClassList.size){
            if (deleteClassList[i] != data[0].javaClass){
                val count = deleteDataLowMemory(deleteSize - deleteCount, deleteClassList[i], "data_type = ${DataType.TECH.value()}")
                deleteCount +=count
            }
            i++
        }
        logger.d("TrackRecord", "appId=[$appId], deleted [$deleteCount] TECH oldest events. 耗时:${SystemClock.elapsedRealtime() - start} ms")
        // BIZ rows are touched only when TECH rows across all tables could not supply 100, again
        // starting with the batch's own table.
        if (deleteCount < deleteSize){
            val bizStart = SystemClock.elapsedRealtime()
            deleteCount += deleteDataLowMemory(deleteSize - deleteCount, data[0].javaClass, "data_type = ${DataType.BIZ.value()}")
            var j = 0
            while (deleteCount < deleteSize && j < deleteClassList.size){
                if (deleteClassList[j] != data[0].javaClass){
                    val count = deleteDataLowMemory(deleteSize - deleteCount, deleteClassList[j], "data_type = ${DataType.BIZ.value()}")
                    deleteCount +=count
                }
                j++
            }
            logger.d("TrackRecord", "appId=[$appId], deleted [$deleteCount] BIZ oldest events. 耗时:${SystemClock.elapsedRealtime() - bizStart} ms")
        }
        return deleteCount
    }

    override fun removeEvent(data: List<ITrackEvent>): Int {
        // An empty list returns 0 here; otherwise the trailing comma is trimmed from the joined
        // ids.
        if (data.isEmpty()) {
            logger.d("TrackRecord", "appId=[$appId], delete event data is null or empty.")
            return 0
        }
        synchronized(lock) {
            // All rows are deleted from the table of data[0]'s class, so a list is expected to
            // hold one class. On success the input size is returned as the count; any exception
            // yields 0.
            return kotlin.runCatching {
                val builder = StringBuilder().apply {
                    data.forEach {
                        append(it._id).append(",")
                    }
                }
                val ids = builder.substring(0, builder.length - 1)
                database.delete(
                    "_id in ($ids)"
                    , data[0].javaClass
                )
                data.size
            }.getOrDefault(0)
        }
    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        logger.d(TAG,
                "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}, eventCacheStatus:$eventCacheStatus , dataType:$dataType")
        synchronized(lock) {
            // Example: startIndex 10, eventCacheStatus 1 and dataType -1 give "_id >= 10 AND
            // event_cache_status=1"; any other dataType appends " AND data_type=" with its value.
            // At most limit rows come back in ascending _id, so a next page can start after the
            // last returned id.
            val selection = StringBuilder().append("_id").append(" >= $startIndex")
                .append(" AND ").append("event_cache_status=$eventCacheStatus").apply {
                    if (dataType != -1) {
                        append(" AND ").append("data_type=$dataType")
                    }
                }.toString()
            return database.query(
                QueryParam(false, null, selection, null, null, null, "_id ASC", limit.toString())
                , clazz
            )
        }
    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        // Passes -1 as dataType, which drops the data_type condition so rows of every type with
        // the given cache status are returned.
        return queryEvent(startIndex, limit, -1, eventCacheStatus, clazz)
    }

    override fun queryEventCount(dataType: Int ,clazz: Class<out ITrackEvent>): Int {
        synchronized(lock) {
            // Counts every row of the given type, whatever its cache status.
            return database.queryDataCount(clazz = clazz,selection = "data_type=$dataType")
        }
    }

    override fun updateEventCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        dataType: Int,
        clazz: Class<out ITrackEvent>
    ): Int {
        synchronized(lock) {
            // An empty ids list makes substring(0, -1) throw, and runCatching turns that into 0,
            // as it does any database failure; otherwise the update's own result is returned.
            return kotlin.runCatching {
                val builder = StringBuilder().apply {
                    ids.forEach {
                        append(it).append(",")
                    }
                }
                val idStr = builder.substring(0, builder.length - 1)
                database.update(contentValues = ContentValues().apply {
                    put("event_cache_status", eventCacheStatus)
                }
                    ,modelClass = clazz
                    ,selection = "_id in ($idStr)")
            }.getOrNull()?:0
        }
    }

    // Each event class is inserted into its own table; the outcome follows the last insert.
    private fun insertTrackEvent(eventList: List<ITrackEvent>): Int {
        // Conflicting rows are ignored rather than failing the batch. A -1 as the first id of the
        // final insert, or any exception, gives -1; otherwise the full input size is returned. At
        // the result line, eventList is the outer parameter, since the lambda's shadowing name
        // ends with the lambda.
        return kotlin.runCatching {
            var array: Array<Long>? = null
            classify(eventList).values.forEach { eventList ->
                array = database.insert(eventList, ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
                logger.d(TAG, "appId[$appId] insertTrackMetaBean array=${array?.get(0)}")
            }
            val result = array
            if (result != null && result[0] != -1L) eventList.size else -1
        }.getOrNull() ?: -1
    }

    private fun deleteDataLowMemory(deleteSize: Int, clazz: Class<out ITrackEvent>, selection: String):Int{
        return kotlin.runCatching {
            // Picks at most deleteSize rows matching the data_type selection, oldest event_time
            // first, then deletes them by _id through removeEvent; a null result or any exception
            // counts as 0.
            val list = database.query(clazz = clazz,queryParam = QueryParam(false, null, selection, null, null, null, "event_time ASC", deleteSize.toString()))
            if (list == null) 0 else removeEvent(list)
        }.getOrNull()?:0
    }

    private fun belowMemThreshold(): Boolean {
        // True when the file exists and its byte length is at least the app's configured max cache
        // size; a missing file never triggers cleanup. The log shows the size in megabytes.
        return if (databaseFile.exists()) {
            logger.d(TAG, "database size is:${databaseFile.length() / (1024 * 1024).toFloat()}M")
            databaseFile.length() >= TrackApi.getInstance(appId).getMaxCacheSize()
        } else false
    }

    private fun classify(beanList: List<ITrackEvent>): Map<Class<out ITrackEvent>, List<ITrackEvent>> {
        // mutableMapOf keeps insertion order, so tables are written in the order each class first
        // appears in the batch.
        val resultMap = mutableMapOf<Class<out ITrackEvent>, MutableList<ITrackEvent>>()
        beanList.forEach {
            it.javaClass.run {
                if (resultMap.containsKey(this)) {
                    resultMap[this]!!.add(it)
                } else {
                    resultMap[this] = mutableListOf(it)
                }
            }
        }
        return resultMap
    }
}

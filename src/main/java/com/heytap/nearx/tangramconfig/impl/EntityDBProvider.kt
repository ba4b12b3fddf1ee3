/*
 * Serves configuration rows from a per-config SQLite file whose name is the last segment of
 * configTrace.configPath. The database is opened lazily for each batch of queries and closed once
 * none are running. queryEntities is the entry point: it counts itself in queryingCount and calls
 * ensureDatabase, which checks state, name and file before openDatabase builds the connection
 * under a lock. buildQueryParam then picks an exact-match, LIKE or unfiltered read, each ending in
 * queryConfig over the hey_config table. onConfigChanged rewrites the version and path in
 * configTrace, so the next reopen after clearDatabase uses the new file.
 */
package com.heytap.nearx.tangramconfig.impl

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.CoreEntity
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.db.CloudSQLiteDbHelper
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.statistic.Statistics
import com.heytap.nearx.tangramconfig.util.LogUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * EntityDBProvider is an implement of [EntityProvider], which works for the entities
 */
internal class EntityDBProvider(private val context: Context, private val configTrace: ConfigTrace) :
    EntityProvider<CoreEntity> {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private val TAG = "EntityDBProvider"

    /**
     * Marked volatile because openDatabase reads it outside the lock in a double-checked pattern,
     * and query threads read it while another thread may be closing it. It is null whenever no
     * batch of queries is running, and it is reset by clearDatabase.
     */
    @Volatile
    private var db: SQLiteDatabase? = null

    /**
     * Starts from the path known at construction. It is recomputed from configTrace.configPath
     * every time ensureDatabase reopens, and onConfigChanged may also overwrite it.
     */
    private var configName = configName(configTrace.configPath)

    /**
     * Keeps only the final segment of the path, because the result is used as a database name for
     * Context.getDatabasePath and CloudSQLiteDbHelper. For example, "dir/cfg_7" gives "cfg_7". An
     * empty path gives an empty name, which ensureDatabase treats as "nothing to open".
     */
    private fun configName(path: String): String {
        return if (path.isEmpty()) "" else File(path).name
    }

    /**
     * Reacts to a new version or path for a config. It adopts the new name only if the new path
     * names a database file that already exists. Otherwise, when version is -1, it hands cleanup
     * of that configId and path to the IO scheduler. In every case the new version and path are
     * written into the shared configTrace.
     */
    override fun onConfigChanged(configId: String, version: Int, path: String) {
        // The name is derived the same way as at construction, so a path "a/cfg_9" is compared as
        // "cfg_9" against the current configName.
        val configNewName = configName(path)
        LogUtils.d(TAG, "onConfigChanged ,path : $path")
        // A candidate file is produced only for a non-empty name that differs from the current
        // one. An unchanged or empty name yields null and goes straight to the version check
        // below.
        val newDatabaseFile = if (configNewName.isNotEmpty() && configNewName != configName) {
            context.getDatabasePath(configNewName)
        } else {
            null
        }
        // Switching configName here does not touch an open db. The connection already held keeps
        // pointing at the old file until clearDatabase runs after the last active query.
        if (newDatabaseFile != null && newDatabaseFile.exists()) {
            configName = configNewName
        } else if (version == -1) {
            // The clearConfig call runs on an IO thread via Scheduler.executeIO, so this method
            // returns before that work is done. The literal 1 and the path are passed through
            // unchanged.
            Scheduler.executeIO {
                configTrace.dirConfig.clearConfig(configId, 1, File(path))
            }
        }
        // Version and path are written together, and only when either differs. Because
        // ensureDatabase rereads configTrace.configPath, the next database open follows this new
        // path.
        if (configTrace.configVersion != version || configTrace.configPath != path) {
            configTrace.configVersion = version
            configTrace.configPath = path
        }
    }

    /**
     * Opens the database only when all three preconditions hold: the trace state passes isExist,
     * the derived name is non-empty, and a file with that name already exists in the app's
     * database directory. If any check fails, db stays null and queryConfig later returns an empty
     * list.
     */
    private fun ensureDatabase() {
        if (db == null) {
            if (!isExist(configTrace.state)) {
                return
            }
            // The name is refreshed from the current configTrace path rather than reusing the
            // field. This is how a path change made by onConfigChanged takes effect after a close.
            configName = configName(configTrace.configPath)
            LogUtils.e(TAG, "ensureDatabase ,configName : $configName")
            if (configName.isEmpty()) {
                return
            }
            val dbPath = context.getDatabasePath(configName)
            // Returning on a missing file means openDatabase is only reached when a database with
            // this name is already on disk.
            if (dbPath != null && !dbPath.exists()) {
                return
            }
            openDatabase()
        }
    }

    /**
     * Double-checked locking on this instance. The first null test avoids locking once the
     * connection exists. The second test inside the lock stops two threads that both saw null from
     * opening two connections. The helper is built with configName and the number 1.
     */
    private fun openDatabase() {
        if (db == null) {
            synchronized(this) {
                if (db == null) {
                    db = CloudSQLiteDbHelper(
                        context,
                        configName,
                        1
                    ).writableDatabase
                }
            }
        }
    }

    /**
     * Closes and forgets the connection so that the next queryEntities call goes through
     * ensureDatabase again and picks up the current path. It is called only when queryingCount
     * drops to zero.
     */
    private fun clearDatabase() {
        db?.close()
        db = null
    }

    /**
     * Initialisation is judged solely by isExist on the trace state, the same check queryEntities
     * uses to bail out early.
     */
    override fun hasInit(): Boolean {
        return isExist(configTrace.state)
    }

    /**
     * Counts queryEntities calls currently in flight so that the database is closed only by the
     * last one to finish. For example, with threads A and B the count goes 0→1→2. When A ends it
     * drops to 1 and nothing closes. When B ends it reaches 0 and clearDatabase runs.
     */
    private val queryingCount = AtomicInteger(0)

    /**
     * Returns the matching rows, or an empty list if the trace state does not pass isExist or if
     * anything throws. Exceptions are logged and never reach the caller. Each call opens the
     * database if needed and may close it on the way out.
     */
    override fun queryEntities(queryParams: EntityQueryParams): List<CoreEntity> {
        if (!isExist(configTrace.state)) {
            return emptyList()
        }
        // Stays empty unless buildQueryParam completes, so the catch path returns an empty list.
        var results: List<CoreEntity> = emptyList()
        try {
            // The counter goes up before the database is touched, so a concurrent call finishing
            // meanwhile sees a non-zero count and leaves the connection open.
            synchronized(this) {
                queryingCount.incrementAndGet()
                ensureDatabase()
            }
            results = buildQueryParam(queryParams)
            // An empty result is swapped for Kotlin's emptyList(), so callers get the same
            // empty-list instance whether the table had no match or the query produced a fresh
            // empty list.
            if (results.isEmpty()) {
                results = emptyList()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "queryEntities error ,message : ${e.message}")
        } finally {
            // The decrement runs in finally, so a failed query still releases its slot. Otherwise
            // the count would never reach zero and the database would stay open.
            synchronized(this) {
                if (queryingCount.decrementAndGet() <= 0) { // 查询执行完了。
                    clearDatabase()
                }
            }
        }
        return results
    }


    /**
     * Chooses one filter mode. A non-empty queryMap wins and becomes exact "=" matches, and
     * queryLike is ignored even if set. A non-empty queryLike otherwise becomes substring LIKE
     * matches. With both null or empty, the whole hey_config table is read, and no statistic is
     * recorded.
     */
    private fun buildQueryParam(params: EntityQueryParams): List<CoreEntity> {
        return when {
            !params.queryMap.isNullOrEmpty() -> {
                queryParams("=", params.queryMap!!)
            }
            !params.queryLike.isNullOrEmpty() -> {
                queryParams("LIKE", params.queryLike!!)
            }
            else -> {
                queryConfig(null, null)
            }
        }

    }

    /**
     * Builds a selection where each map key is a column name joined by "and", with one placeholder
     * per key. For example, keys data1 and data2 with "=" give "data1 = ? and data2" from
     * joinToString, and the appended " = ?" completes it to "data1 = ? and data2 = ?". Arguments
     * come from the same map's values, so they line up with the keys in iteration order.
     */
    private fun queryParams(
        selectorKey: String,
        selectorValue: Map<String, String>
    ): List<CoreEntity> {
        val selection = selectorValue.keys.joinToString(
            separator = " $selectorKey ? and ",
            transform = { it }
        ) + " $selectorKey ?"
        // In LIKE mode every value is wrapped in percent signs for a substring match. For example,
        // {data3: "abc"} becomes "data3 LIKE ?" with the argument "%abc%". In "=" mode values are
        // passed unchanged.
        val entities = if (selectorKey == "LIKE") {
            queryConfig(selection, selectorValue.values.map { "%$it%" }.toTypedArray())
        } else {
            queryConfig(selection, selectorValue.values.toTypedArray())
        }
        // Records through Statistics whether this filtered query found at least one row, as the
        // string "true" or "false".
        Statistics.recordQueryStatistic(
            configTrace,
            if (entities.isNotEmpty()) "true" else "false"
        )
        return entities
    }

    /**
     * Synchronized on this instance, the same monitor openDatabase uses, so reads are serialised
     * with each other and with a connection being opened. It maps every row of hey_config into a
     * CoreEntity.
     */
    @Synchronized
    private fun queryConfig(selection: String?, selectionArgs: Array<String>?): List<CoreEntity> {
        // The selection argument is null for an unfiltered read from buildQueryParam.
        LogUtils.d(TAG, "queryConfig selection : $selection ,selectionArgs : $selectionArgs")
        val results = mutableListOf<CoreEntity>()
        // A null column list selects every column, and no grouping or ordering is given, so rows
        // arrive in whatever order SQLite returns them. The safe call yields null when db was
        // never opened.
        val cursor = db?.query(
            "hey_config",
            null,
            selection,
            selectionArgs,
            null,
            null,
            null
        )
        // A null cursor here means db was null, which happens when ensureDatabase declined to
        // open. The result is an empty list with an error log.
        if (cursor == null) {
            LogUtils.e(TAG, "queryConfig error ,message : $cursor is null")
            return results
        }
        try {
            // Each step of the cursor produces one entity. A cursor with no rows leaves results
            // empty.
            while (cursor.moveToNext()) {
                // Each entity gets the id 0L rather than a value read from the table. Each of
                // data1 through data100 is read by column name. Any column absent from the table
                // (index -1) becomes an empty string instead of causing a failure, so a table with
                // only data1 to data20 still yields entities whose remaining fields are empty.
                results.add(
                    CoreEntity(
                        0L,
                        data1 = if (cursor.getColumnIndex("data1") != -1)
                            cursor.getString(cursor.getColumnIndex("data1")) else "",
                        data2 = if (cursor.getColumnIndex("data2") != -1)
                            cursor.getString(cursor.getColumnIndex("data2")) else "",
                        data3 = if (cursor.getColumnIndex("data3") != -1)
                            cursor.getString(cursor.getColumnIndex("data3")) else "",
                        data4 = if (cursor.getColumnIndex("data4") != -1)
                            cursor.getString(cursor.getColumnIndex("data4")) else "",
                        data5 = if (cursor.getColumnIndex("data5") != -1)
                            cursor.getString(cursor.getColumnIndex("data5")) else "",
                        data6 = if (cursor.getColumnIndex("data6") != -1)
                            cursor.getString(cursor.getColumnIndex("data6")) else "",
                        data7 = if (cursor.getColumnIndex("data7") != -1)
                            cursor.getString(cursor.getColumnIndex("data7")) else "",
                        data8 = if (cursor.getColumnIndex("data8") != -1)
                            cursor.getString(cursor.getColumnIndex("data8")) else "",
                        data9 = if (cursor.getColumnIndex("data9") != -1)
                            cursor.getString(cursor.getColumnIndex("data9")) else "",
                        data10 = if (cursor.getColumnIndex("data10") != -1)
                            cursor.getString(cursor.getColumnIndex("data10")) else "",
                        data11 = if (cursor.getColumnIndex("data11") != -1)
                            cursor.getString(cursor.getColumnIndex("data11")) else "",
                        data12 = if (cursor.getColumnIndex("data12") != -1)
                            cursor.getString(cursor.getColumnIndex("data12")) else "",
                        data13 = if (cursor.getColumnIndex("data13") != -1)
                            cursor.getString(cursor.getColumnIndex("data13")) else "",
                        data14 = if (cursor.getColumnIndex("data14") != -1)
                            cursor.getString(cursor.getColumnIndex("data14")) else "",
                        data15 = if (cursor.getColumnIndex("data15") != -1)
                            cursor.getString(cursor.getColumnIndex("data15")) else "",
                        data16 = if (cursor.getColumnIndex("data16") != -1)
                            cursor.getString(cursor.getColumnIndex("data16")) else "",
                        data17 = if (cursor.getColumnIndex("data17") != -1)
                            cursor.getString(cursor.getColumnIndex("data17")) else "",
                        data18 = if (cursor.getColumnIndex("data18") != -1)
                            cursor.getString(cursor.getColumnIndex("data18")) else "",
                        data19 = if (cursor.getColumnIndex("data19") != -1)
                            cursor.getString(cursor.getColumnIndex("data19")) else "",
                        data20 = if (cursor.getColumnIndex("data20") != -1)
                            cursor.getString(cursor.getColumnIndex("data20")) else "",
                        data21 = if (cursor.getColumnIndex("data21") != -1)
                            cursor.getString(cursor.getColumnIndex("data21")) else "",
                        data22 = if (cursor.getColumnIndex("data22") != -1)
                            cursor.getString(cursor.getColumnIndex("data22")) else "",
                        data23 = if (cursor.getColumnIndex("data23") != -1)
                            cursor.getString(cursor.getColumnIndex("data23")) else "",
                        data24 = if (cursor.getColumnIndex("data24") != -1)
                            cursor.getString(cursor.getColumnIndex("data24")) else "",
                        data25 = if (cursor.getColumnIndex("data25") != -1)
                            cursor.getString(cursor.getColumnIndex("data25")) else "",
                        data26 = if (cursor.getColumnIndex("data26") != -1)
                            cursor.getString(cursor.getColumnIndex("data26")) else "",
                        data27 = if (cursor.getColumnIndex("data27") != -1)
                            cursor.getString(cursor.getColumnIndex("data27")) else "",
                        data28 = if (cursor.getColumnIndex("data28") != -1)
                            cursor.getString(cursor.getColumnIndex("data28")) else "",
                        data29 = if (cursor.getColumnIndex("data29") != -1)
                            cursor.getString(cursor.getColumnIndex("data29")) else "",
                        data30 = if (cursor.getColumnIndex("data30") != -1)
                            cursor.getString(cursor.getColumnIndex("data30")) else "",
                        data31 = if (cursor.getColumnIndex("data31") != -1)
                            cursor.getString(cursor.getColumnIndex("data31")) else "",
                        data32 = if (cursor.getColumnIndex("data32") != -1)
                            cursor.getString(cursor.getColumnIndex("data32")) else "",
                        data33 = if (cursor.getColumnIndex("data33") != -1)
                            cursor.getString(cursor.getColumnIndex("data33")) else "",
                        data34 = if (cursor.getColumnIndex("data34") != -1)
                            cursor.getString(cursor.getColumnIndex("data34")) else "",
                        data35 = if (cursor.getColumnIndex("data35") != -1)
                            cursor.getString(cursor.getColumnIndex("data35")) else "",
                        data36 = if (cursor.getColumnIndex("data36") != -1)
                            cursor.getString(cursor.getColumnIndex("data36")) else "",
                        data37 = if (cursor.getColumnIndex("data37") != -1)
                            cursor.getString(cursor.getColumnIndex("data37")) else "",
                        data38 = if (cursor.getColumnIndex("data38") != -1)
                            cursor.getString(cursor.getColumnIndex("data38")) else "",
                        data39 = if (cursor.getColumnIndex("data39") != -1)
                            cursor.getString(cursor.getColumnIndex("data39")) else "",
                        data40 = if (cursor.getColumnIndex("data40") != -1)
                            cursor.getString(cursor.getColumnIndex("data40")) else "",
                        data41 = if (cursor.getColumnIndex("data41") != -1)
                            cursor.getString(cursor.getColumnIndex("data41")) else "",
                        data42 = if (cursor.getColumnIndex("data42") != -1)
                            cursor.getString(cursor.getColumnIndex("data42")) else "",
                        data43 = if (cursor.getColumnIndex("data43") != -1)
                            cursor.getString(cursor.getColumnIndex("data43")) else "",
                        data44 = if (cursor.getColumnIndex("data44") != -1)
                            cursor.getString(cursor.getColumnIndex("data44")) else "",
                        data45 = if (cursor.getColumnIndex("data45") != -1)
                            cursor.getString(cursor.getColumnIndex("data45")) else "",
                        data46 = if (cursor.getColumnIndex("data46") != -1)
                            cursor.getString(cursor.getColumnIndex("data46")) else "",
                        data47 = if (cursor.getColumnIndex("data47") != -1)
                            cursor.getString(cursor.getColumnIndex("data47")) else "",
                        data48 = if (cursor.getColumnIndex("data48") != -1)
                            cursor.getString(cursor.getColumnIndex("data48")) else "",
                        data49 = if (cursor.getColumnIndex("data49") != -1)
                            cursor.getString(cursor.getColumnIndex("data49")) else "",
                        data50 = if (cursor.getColumnIndex("data50") != -1)
                            cursor.getString(cursor.getColumnIndex("data50")) else "",
                        data51 = if (cursor.getColumnIndex("data51") != -1)
                            cursor.getString(cursor.getColumnIndex("data51")) else "",
                        data52 = if (cursor.getColumnIndex("data52") != -1)
                            cursor.getString(cursor.getColumnIndex("data52")) else "",
                        data53 = if (cursor.getColumnIndex("data53") != -1)
                            cursor.getString(cursor.getColumnIndex("data53")) else "",
                        data54 = if (cursor.getColumnIndex("data54") != -1)
                            cursor.getString(cursor.getColumnIndex("data54")) else "",
                        data55 = if (cursor.getColumnIndex("data55") != -1)
                            cursor.getString(cursor.getColumnIndex("data55")) else "",
                        data56 = if (cursor.getColumnIndex("data56") != -1)
                            cursor.getString(cursor.getColumnIndex("data56")) else "",
                        data57 = if (cursor.getColumnIndex("data57") != -1)
                            cursor.getString(cursor.getColumnIndex("data57")) else "",
                        data58 = if (cursor.getColumnIndex("data58") != -1)
                            cursor.getString(cursor.getColumnIndex("data58")) else "",
                        data59 = if (cursor.getColumnIndex("data59") != -1)
                            cursor.getString(cursor.getColumnIndex("data59")) else "",
                        data60 = if (cursor.getColumnIndex("data60") != -1)
                            cursor.getString(cursor.getColumnIndex("data60")) else "",
                        data61 = if (cursor.getColumnIndex("data61") != -1)
                            cursor.getString(cursor.getColumnIndex("data61")) else "",
                        data62 = if (cursor.getColumnIndex("data62") != -1)
                            cursor.getString(cursor.getColumnIndex("data62")) else "",
                        data63 = if (cursor.getColumnIndex("data63") != -1)
                            cursor.getString(cursor.getColumnIndex("data63")) else "",
                        data64 = if (cursor.getColumnIndex("data64") != -1)
                            cursor.getString(cursor.getColumnIndex("data64")) else "",
                        data65 = if (cursor.getColumnIndex("data65") != -1)
                            cursor.getString(cursor.getColumnIndex("data65")) else "",
                        data66 = if (cursor.getColumnIndex("data66") != -1)
                            cursor.getString(cursor.getColumnIndex("data66")) else "",
                        data67 = if (cursor.getColumnIndex("data67") != -1)
                            cursor.getString(cursor.getColumnIndex("data67")) else "",
                        data68 = if (cursor.getColumnIndex("data68") != -1)
                            cursor.getString(cursor.getColumnIndex("data68")) else "",
                        data69 = if (cursor.getColumnIndex("data69") != -1)
                            cursor.getString(cursor.getColumnIndex("data69")) else "",
                        data70 = if (cursor.getColumnIndex("data70") != -1)
                            cursor.getString(cursor.getColumnIndex("data70")) else "",
                        data71 = if (cursor.getColumnIndex("data71") != -1)
                            cursor.getString(cursor.getColumnIndex("data71")) else "",
                        data72 = if (cursor.getColumnIndex("data72") != -1)
                            cursor.getString(cursor.getColumnIndex("data72")) else "",
                        data73 = if (cursor.getColumnIndex("data73") != -1)
                            cursor.getString(cursor.getColumnIndex("data73")) else "",
                        data74 = if (cursor.getColumnIndex("data74") != -1)
                            cursor.getString(cursor.getColumnIndex("data74")) else "",
                        data75 = if (cursor.getColumnIndex("data75") != -1)
                            cursor.getString(cursor.getColumnIndex("data75")) else "",
                        data76 = if (cursor.getColumnIndex("data76") != -1)
                            cursor.getString(cursor.getColumnIndex("data76")) else "",
                        data77 = if (cursor.getColumnIndex("data77") != -1)
                            cursor.getString(cursor.getColumnIndex("data77")) else "",
                        data78 = if (cursor.getColumnIndex("data78") != -1)
                            cursor.getString(cursor.getColumnIndex("data78")) else "",
                        data79 = if (cursor.getColumnIndex("data79") != -1)
                            cursor.getString(cursor.getColumnIndex("data79")) else "",
                        data80 = if (cursor.getColumnIndex("data80") != -1)
                            cursor.getString(cursor.getColumnIndex("data80")) else "",
                        data81 = if (cursor.getColumnIndex("data81") != -1)
                            cursor.getString(cursor.getColumnIndex("data81")) else "",
                        data82 = if (cursor.getColumnIndex("data82") != -1)
                            cursor.getString(cursor.getColumnIndex("data82")) else "",
                        data83 = if (cursor.getColumnIndex("data83") != -1)
                            cursor.getString(cursor.getColumnIndex("data83")) else "",
                        data84 = if (cursor.getColumnIndex("data84") != -1)
                            cursor.getString(cursor.getColumnIndex("data84")) else "",
                        data85 = if (cursor.getColumnIndex("data85") != -1)
                            cursor.getString(cursor.getColumnIndex("data85")) else "",
                        data86 = if (cursor.getColumnIndex("data86") != -1)
                            cursor.getString(cursor.getColumnIndex("data86")) else "",
                        data87 = if (cursor.getColumnIndex("data87") != -1)
                            cursor.getString(cursor.getColumnIndex("data87")) else "",
                        data88 = if (cursor.getColumnIndex("data88") != -1)
                            cursor.getString(cursor.getColumnIndex("data88")) else "",
                        data89 = if (cursor.getColumnIndex("data89") != -1)
                            cursor.getString(cursor.getColumnIndex("data89")) else "",
                        data90 = if (cursor.getColumnIndex("data90") != -1)
                            cursor.getString(cursor.getColumnIndex("data90")) else "",
                        data91 = if (cursor.getColumnIndex("data91") != -1)
                            cursor.getString(cursor.getColumnIndex("data91")) else "",
                        data92 = if (cursor.getColumnIndex("data92") != -1)
                            cursor.getString(cursor.getColumnIndex("data92")) else "",
                        data93 = if (cursor.getColumnIndex("data93") != -1)
                            cursor.getString(cursor.getColumnIndex("data93")) else "",
                        data94 = if (cursor.getColumnIndex("data94") != -1)
                            cursor.getString(cursor.getColumnIndex("data94")) else "",
                        data95 = if (cursor.getColumnIndex("data95") != -1)
                            cursor.getString(cursor.getColumnIndex("data95")) else "",
                        data96 = if (cursor.getColumnIndex("data96") != -1)
                            cursor.getString(cursor.getColumnIndex("data96")) else "",
                        data97 = if (cursor.getColumnIndex("data97") != -1)
                            cursor.getString(cursor.getColumnIndex("data97")) else "",
                        data98 = if (cursor.getColumnIndex("data98") != -1)
                            cursor.getString(cursor.getColumnIndex("data98")) else "",
                        data99 = if (cursor.getColumnIndex("data99") != -1)
                            cursor.getString(cursor.getColumnIndex("data99")) else "",
                        data100 = if (cursor.getColumnIndex("data100") != -1)
                            cursor.getString(cursor.getColumnIndex("data100")) else ""
                    )
                )
            }
        } catch (e: Exception) {
            // If reading a row throws, the loop stops but the rows already added are kept and
            // returned, so a failure partway through gives a partial list rather than none.
            LogUtils.e(TAG, "queryConfig error ,message : ${e.message}")
        } finally {
            // The cursor is closed on every path, including after an exception, before the list is
            // returned.
            cursor.close()
        }
        // The list is new on every call and is filled only by the loop above.
        return results
    }

}

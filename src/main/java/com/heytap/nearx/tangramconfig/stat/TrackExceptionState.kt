/*
 * Sets up crash reporting, at most once per process, for exceptions whose stack runs through
 * cloudconfig classes, tagging reports with the given module version. The companion creates the
 * single instance, and its init block does the hook-up.
 */
package com.heytap.nearx.tangramconfig.stat

import android.content.Context
import com.heytap.nearx.track.IExceptionProcess
import com.heytap.nearx.track.TrackExceptionCollector
import com.heytap.nearx.visulization_assist.TrackSerializable

internal class TrackExceptionState private constructor(val context: Context, val version: String) {

    companion object {
        @Volatile
        var instance: TrackExceptionState? = null

        fun registerExceptionCollector(context: Context, version: String) {
            // Double-checked locking: the outer check skips the lock after the first call, and the
            // inner one stops racing threads from both constructing. Later calls with another
            // context or version are ignored.
            if (instance == null) {
                synchronized(TrackExceptionState::class) {
                    if (instance == null) {
                        instance = TrackExceptionState(context, version)
                    }
                }
            }
        }
    }

    init {
        val collector: TrackExceptionCollector = TrackExceptionCollector.get(
            context, 20246
        )
        // The process supplies the reported version and decides which exceptions get collected.
        collector.setExceptionProcess(object : IExceptionProcess {

            override fun getModuleVersion(): String {
                return version
            }

            /**
             * 额外信息，key-value结构
             */
            override fun getKvProperties(): TrackSerializable? {
                return null
            }

            // Only collect exceptions whose stack trace passes through cloudconfig classes
            override fun filter(thread: Thread?, throwable: Throwable?): Boolean {
                // A null throwable is never collected.
                throwable ?: return false
                // Stops at the first matching frame. A stack with a class from a cloudconfig
                // package is kept, while one with only other classes returns false.
                throwable.stackTrace.forEach { element ->
                    if (element.className.contains("cloudconfig"))
                        return true
                }
                return false
            }

        })
    }
}

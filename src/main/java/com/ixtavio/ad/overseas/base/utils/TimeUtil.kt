/*
 * Formats epoch-millisecond values as local-time strings and returns an empty string instead of
 * throwing. A null time is treated as zero.
 */
package com.ixtavio.ad.overseas.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    const val tag = "TimeUtil"
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used while holding a
     * lock on it.
     */
    private val format = SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS", Locale.ENGLISH)

    fun Long?.formatTime(): String {
        return try {
            val millis = this ?: 0L
            synchronized(format) { format.format(Date(millis)) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun longToFormatTime(time: Long?): String {
        return time.formatTime()
    }

    @JvmStatic
    fun longToFormatTime(longTimeString: String?): String {
        // Parses the text as a decimal Long first, so null, blank or non-numeric input yields an
        // empty string.
        return try {
            (longTimeString ?: "").toLong().formatTime()
        } catch (e: Exception) {
            ""
        }
    }

}

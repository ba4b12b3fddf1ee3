/*
 * Collects shared helpers: a tagged logger, a process-wide SharedPreferences store, process-name
 * lookup, MD5 hex hashing, a connectivity check and two log-masking functions. SPUtils must get a
 * context through init before it stores anything; until then reads return their defaults and
 * writes are dropped. Each masking function turns any value into its string and rewrites either
 * host names or device-identifier fields with a regular expression.
 */
package com.heytap.nearx.tangramconfig.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import java.security.MessageDigest

/**
 * 库内日志
 */
object LogUtils {
    /**
     * One logger instance, created with LEVEL_WARNING and the "TangramConfig" name, serves every
     * call.
     */
    private val logger = Logger(LogLevel.LEVEL_WARNING, "TangramConfig")

    fun v(tag: String, msg: String, t: Throwable? = null) = logger.v(tag, msg, t)

    fun d(tag: String, msg: String, t: Throwable? = null) = logger.d(tag, msg, t)

    fun i(tag: String, msg: String, t: Throwable? = null) = logger.i(tag, msg, t)

    fun w(tag: String, msg: String, t: Throwable? = null) = logger.w(tag, msg, t)

    fun e(tag: String, msg: String, t: Throwable? = null) = logger.e(tag, msg, t)
}

/**
 * 库内全局键值存储
 */
object SPUtils {
    private const val SP_NAME = "TCG_Nearx_sp"

    /**
     * Null until init runs; every accessor uses safe calls, so nothing fails before then.
     */
    @Volatile
    private var sp: SharedPreferences? = null

    fun init(context: Context) {
        // The application context is used, so the preferences do not hold on to the context that
        // was passed in.
        sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun getSpLong(key: String, default: Long = 0L): Long = sp?.getLong(key, default) ?: default

    fun getSpString(key: String): String? = sp?.getString(key, null)

    fun updateSpLong(key: String, value: Long) {
        // apply queues the write asynchronously, but a read right after already sees the new value
        // in memory.
        sp?.edit()?.putLong(key, value)?.apply()
    }

    fun updateSpString(key: String, value: String) {
        sp?.edit()?.putString(key, value)?.apply()
    }
}

object ProcessProperties {
    /**
     * Application.getProcessName exists only from API 28; older devices fall back to the package
     * name.
     */
    fun getProcessName(context: Context): String =
        (if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null) ?: context.packageName
}

/**
 * 16 digest bytes, each formatted as two lowercase hex digits, give a 32-character string.
 */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

@Suppress("DEPRECATION")
fun isConnectNet(context: Context): Boolean {
    // A missing or unexpected service counts as offline, as does any exception while querying the
    // active network.
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return try {
        cm.activeNetworkInfo?.isConnected == true
    } catch (e: Exception) {
        false
    }
}

private val HOST_IN_TEXT = Regex("(https?://)?([\\w-]+)((\\.[\\w-]+)+)")

/**
 * 日志脱敏: 隐藏域名中首段之后的部分
 */
fun Any?.printHostDesensitize(): String =
    toString().replace(HOST_IN_TEXT) { "${it.groupValues[1]}${it.groupValues[2]}.***" }

@JvmName("printHostDesensitizeOf")
fun printHostDesensitize(text: Any?): String = text.printHostDesensitize()

/**
 * Keys must be lowercase; each value runs up to a comma, ')' or whitespace, so "imei=1, duid=2"
 * becomes "imei=***, duid=***".
 */
private val ID_FIELDS = Regex("(imei|duid|ouid|guid)=([^,)\\s]+)")

/**
 * 日志脱敏: 隐藏设备标识
 */
fun Any?.printDesensitize(): String = toString().replace(ID_FIELDS) { "${it.groupValues[1]}=***" }

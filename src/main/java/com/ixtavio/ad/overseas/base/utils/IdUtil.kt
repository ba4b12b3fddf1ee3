/*
 * Supplies the GAID and DUID identifiers from three layers: a volatile in-memory field, an MMKV
 * store and IdTool. The getters return the field when it is set. Otherwise a synchronized loader
 * returns the stored value at once and starts one IO coroutine to fetch a new value and store it,
 * or fetches inline when nothing is stored. A stored disable flag makes the getters return empty
 * and the updaters do nothing. Errors are logged, and the current field value is returned.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.ixtavio.ad.overseas.base.cmn.third.id.IdTool
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object IdUtil {

    const val TAG = "IdUtil"
    private const val DISABLE_REPORT_GAID = "disable_report_gaid"

    /**
     * When creation yields null, reads return null and writes do nothing, so every load falls
     * through to IdTool.
     */
    private val mmkv: MMKV? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MMKVUtils.createMMKV("OverSea-SDK-AD-IdUtil")
    }
    /**
     * Keeps background refreshes to one at a time; the flag resets only when a refresh returns
     * empty, so after one successful refresh no more are started in the process.
     */
    internal val updateGaid: AtomicBoolean = AtomicBoolean(false)
    internal val updateDuid: AtomicBoolean = AtomicBoolean(false)

    @Volatile
    var gaid: String = ""
    @Volatile
    var duid: String = ""

    @JvmStatic
    fun getGAID(context: Context?): String {
        try {
            // A null context with no app context throws, is caught below, and the current gaid is
            // returned.
            val realContext = context ?: ContextHelper.getAppContext()!!
            if (isGAIDReportingDisabled()) {
                return ""
            }
            if (gaid.isNotEmpty()) {
                return gaid
            }
            gaid = getAndUpdateGAID(realContext) ?: ""
        } catch (e: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(e))
        }
        return gaid
    }

    @Synchronized
    private fun getAndUpdateGAID(context: Context, sync: Boolean = false): String? {
        val timeStart = System.currentTimeMillis()
        var result = getMMKV("gaid")
        // A stored value is returned even if stale; the background refresh writes only to MMKV,
        // not to the gaid field.
        if (result != null) {
            if (updateGaid.compareAndSet(false, true)) {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val gaid = getAndUpdateGAIDIntoMMKV(context, "gaid", sync)
                        if (TextUtils.isEmpty(gaid)) {
                            updateGaid.set(false)
                        }
                    } catch (e: Exception) {
                        CmnLogUtils.e(TAG, "", e)
                    }
                }
            }
        } else {
            // An empty result is returned but not stored, so the next load asks IdTool again.
            result = getAndUpdateGAIDIntoMMKV(context, "gaid", sync)
        }
        if (CmnLogUtils.isLogOpen()) {
            CmnLogUtils.d(TAG, "getAndUpdateGAID:${System.currentTimeMillis() - timeStart}," + result)
        }
        return result
    }

    internal fun getAndUpdateGAIDIntoMMKV(context: Context, key: String, sync: Boolean = false): String {
        // The sync flag picks IdTool.getGAIDSync over getGAID; only getGAIDSync passes true.
        val gaid = if (sync) IdTool.getGAIDSync(context) else IdTool.getGAID(context)
        if (!TextUtils.isEmpty(gaid)) {
            putMMKV(key, gaid)
        }
        return gaid
    }

    fun getGAIDFromCache(): String {
        // Never fetches; empty until a getter or updater has set the field.
        return gaid ?: ""
    }

    fun getDUIDFromCache(): String {
        return duid ?: ""
    }

    @JvmStatic
    fun getGAIDSync(context: Context?): String {
        try {
            // The field is checked first, so a set value is returned unless the disable flag is
            // set.
            if (!TextUtils.isEmpty(gaid) && !isGAIDReportingDisabled()) {
                return gaid
            }
            val realContext = context ?: ContextHelper.getAppContext()!!
            if (isGAIDReportingDisabled()) {
                return ""
            }
            if (!TextUtils.isEmpty(gaid)) {
                return gaid
            }
            gaid = getAndUpdateGAID(realContext, true) ?: ""
        } catch (e: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(e))
        }
        return gaid
    }

    @JvmStatic
    fun getDUID(context: Context?): String {
        try {
            val realContext = context ?: ContextHelper.getAppContext()!!
            // The DUID is gated by the same GAID disable flag, but the flag clears only the gaid
            // field.
            if (isGAIDReportingDisabled()) {
                return ""
            }
            if (duid.isNotEmpty()) {
                return duid
            }
            duid = getAndUpdateDUID(realContext) ?: ""
        } catch (e: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(e))
        }
        return duid
    }

    @Synchronized
    private fun getAndUpdateDUID(context: Context): String? {
        val timeStart = System.currentTimeMillis()
        var result = getMMKV("duid")
        if (result != null) {
            if (updateDuid.compareAndSet(false, true)) {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val duid = getAndUpdateDUIDIntoMMKV(context, "duid")
                        if (TextUtils.isEmpty(duid)) {
                            updateDuid.set(false)
                        }
                    } catch (e: Exception) {
                        CmnLogUtils.e(TAG, "", e)
                    }
                }
            }
        } else {
            result = getAndUpdateDUIDIntoMMKV(context, "duid")
        }
        if (CmnLogUtils.isLogOpen()) {
            CmnLogUtils.d(TAG, "getAndUpdateDUID:${System.currentTimeMillis() - timeStart}," + result)
        }
        return result
    }

    internal fun getAndUpdateDUIDIntoMMKV(context: Context, key: String): String {
        val duid = IdTool.getDUID(context)
        if (!TextUtils.isEmpty(duid)) {
            putMMKV(key, duid)
        }
        return duid
    }

    @JvmStatic
    fun updateOpenId(context: Context?) {
        try {
            if (isGAIDReportingDisabled()) {
                return
            }
            IdTool.updateOpenId(context)
            // Reads the DUID straight from IdTool into the field without storing it in MMKV.
            duid = IdTool.getDUID(context) ?: ""
        } catch (e: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(e))
        }
    }

    @JvmStatic
    fun updateGAID(context: Context?) {
        try {
            val realContext = context ?: ContextHelper.getAppContext()!!
            if (isGAIDReportingDisabled()) {
                return
            }
            IdTool.updateGAID(realContext)
            // The value IdTool just refreshed is used; if it is empty, the stored value is used.
            gaid = getAndUpdateGAIDIntoMMKV(realContext, "gaid").ifEmpty { getAndUpdateGAID(realContext) ?: "" }
        } catch (e: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(e))
        }
    }

    private fun getMMKV(key: String): String? {
        return mmkv?.getString(key, null)
    }

    private fun putMMKV(key: String, value: String) {
        mmkv?.putString(key, value)
    }

    @JvmStatic
    fun putMMKV(value: Boolean) {
        mmkv?.putBoolean(DISABLE_REPORT_GAID, value)
    }

    private fun isGAIDReportingDisabled(): Boolean {
        // Without an MMKV instance, reporting counts as enabled.
        val result = mmkv?.getBoolean(DISABLE_REPORT_GAID, false) ?: false
        if (result) {
            gaid = ""
        }
        return result
    }
}

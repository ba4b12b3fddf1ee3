/*
 * Lazily creates a single process-wide SPEngine for the ad preferences file and returns that same
 * instance to every caller.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import android.content.Context

object OvAdSPUtil {
    @Volatile
    private var overseasAdSP: SPEngine? = null
    private val lock = ByteArray(0)

    /**
     * Uses double-checked locking on the volatile field. Only the first caller's context builds
     * the instance, and contexts passed by later callers are ignored.
     */
    @JvmStatic
    fun getOverseasAdSP(context: Context): SPEngine? {
        if (overseasAdSP == null) {
            synchronized(lock) {
                if (overseasAdSP == null) {
                    overseasAdSP = SPEngine(context, "com.ixtavio.overseas.ad.prefs", 0)
                }
            }
        }
        return overseasAdSP
    }
}

/*
 * Looks up three optional debug-tool singletons at runtime by class name and reads each one's
 * static INSTANCE field, so a missing class is logged instead of failing the app. init must run
 * first: it fills the debug manager, then the ad record manager, then the common info record. The
 * getters only return what was stored, or null. AdRecorder and CommonRecorder reach the tool only
 * through these getters, and onProcessActivity forwards Activities to the debug manager once init
 * has completed.
 */
package com.ixtavio.overseas.ad.api.inspect

import android.app.Activity
import android.content.Context

import com.ixtavio.overseas.ad.api.debug.IDebugManager
import com.ixtavio.overseas.ad.api.inspect.record.IAdRecordManager
import com.ixtavio.overseas.ad.api.inspect.record.IDebugCommonInfoRecord
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Debug manager for overseas ad
 */
object OvAdDebugManager {

    private const val TAG = "OvAdDebugManager"
    /**
     * These fully qualified names are resolved with Class.forName; if a class is renamed or moved
     * in the debug tool, lookup fails with ClassNotFoundException, which is only logged and leaves
     * the matching field null.
     */
    private const val DEBUG_MANAGER_CLASS_NAME = "com.ixtavio.overseas.ad.debugtool.api.DebugManagerImp"
    private const val AD_RECORD_MANAGER_CLASS_NAME =
        "com.ixtavio.overseas.ad.debugtool.api.AdRecordManager"
    private const val DEBUG_COMMON_INFO_RECORD_CLASS_NAME =
        "com.ixtavio.overseas.ad.debugtool.api.DebugCommonInfoRecord"
    /**
     * Each of these three fields stays null until its lookup and cast succeed, so every caller has
     * to handle null.
     */
    private var debugManager: IDebugManager? = null
    private var adRecordManager: IAdRecordManager? = null
    private var debugCommonInfoRecord: IDebugCommonInfoRecord? = null
    /**
     * Set only after the debug manager lookup finishes without throwing, even when the cast
     * produced null; it blocks later init calls and gates onProcessActivity.
     */
    private var isInitialized = false

    /**
     * Initialize debug manager using reflection
     * @param context Context
     */
    fun init(context: Context) {
        // Repeated calls return here once an earlier init got through. After a failed run, for
        // example a missing DebugManager class, the flag is still false, so init can be tried
        // again.
        if (isInitialized) {
            AdLogUtils.d(TAG, "Debug manager already initialized, skipping")
            return
        }

        try {
            AdLogUtils.d(TAG, "Starting to initialize debug manager")
            
            // 使用反射获取 DebugManager 类
            val debugManagerClass = Class.forName(DEBUG_MANAGER_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found DebugManager class: $debugManagerClass")
            
            // 获取 INSTANCE 字段
            val instanceField = debugManagerClass.getDeclaredField("INSTANCE")
            // Lets the field be read even when it is not public; a Kotlin object exposes its
            // single instance through a static INSTANCE field.
            instanceField.isAccessible = true
            
            // 获取 DebugManager 实例
            val instance = instanceField.get(null)
            // get(null) reads the static field. The safe cast yields null instead of throwing when
            // the object does not implement IDebugManager; that only logs a warning below, and the
            // record managers still load.
            val manager = instance as? IDebugManager
            
            if (manager != null) {
                debugManager = manager
                // The manager is stored before its own init runs, so if init throws,
                // getDebugManager still returns it while isInitialized stays false.
                manager.init(context)
                AdLogUtils.d(TAG, "Debug manager initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get DebugManager instance")
            }
            
            // Initialize ad record manager
            initAdRecordManager(context)
            
            // Initialize debug common info record
            initDebugCommonInfoRecord(context)
            
            // Reached only after both helper inits, which catch their own errors, so a failure in
            // either does not keep this flag false.
            isInitialized = true
        } catch (e: ClassNotFoundException) {
            // A missing DebugManager class or INSTANCE field ends init before the record managers
            // are looked up, so their getters return null as well.
            AdLogUtils.w(TAG, "DebugManager class not found, debug features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "DebugManager INSTANCE field not found", e)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to initialize debug manager", e)
        }
    }

    /**
     * Initialize ad record manager using reflection
     * @param context Context
     */
    private fun initAdRecordManager(context: Context) {
        // Same lookup pattern as init, but every error is caught here, so a missing
        // AdRecordManager never stops the common info record lookup that follows.
        try {
            AdLogUtils.d(TAG, "Starting to initialize ad record manager")
            
            // 使用反射获取 AdRecordManager 类
            val adRecordManagerClass = Class.forName(AD_RECORD_MANAGER_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found AdRecordManager class: $adRecordManagerClass")
            
            // 获取 INSTANCE 字段
            val instanceField = adRecordManagerClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            
            // 获取 AdRecordManager 实例
            val instance = instanceField.get(null)
            val manager = instance as? IAdRecordManager
            
            if (manager != null) {
                adRecordManager = manager
                manager.init(context)
                AdLogUtils.d(TAG, "Ad record manager initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get AdRecordManager instance")
            }
        } catch (e: ClassNotFoundException) {
            AdLogUtils.w(TAG, "AdRecordManager class not found, ad recording features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "AdRecordManager INSTANCE field not found", e)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to initialize ad record manager", e)
        }
    }

    /**
     * Initialize debug common info record using reflection
     * @param context Context
     */
    private fun initDebugCommonInfoRecord(context: Context) {
        try {
            AdLogUtils.d(TAG, "Starting to initialize debug common info record")
            
            // 使用反射获取 DebugCommonInfoRecord 类
            val debugCommonInfoRecordClass = Class.forName(DEBUG_COMMON_INFO_RECORD_CLASS_NAME)
            AdLogUtils.d(TAG, "Successfully found DebugCommonInfoRecord class: $debugCommonInfoRecordClass")
            
            // 获取 INSTANCE 字段
            val instanceField = debugCommonInfoRecordClass.getDeclaredField("INSTANCE")
            instanceField.isAccessible = true
            
            // 获取 DebugCommonInfoRecord 实例
            val instance = instanceField.get(null)
            val record = instance as? IDebugCommonInfoRecord
            
            // Unlike the other two instances, this one gets no init(context) call; it is stored as
            // found.
            if (record != null) {
                debugCommonInfoRecord = record
                AdLogUtils.d(TAG, "Debug common info record initialized successfully")
            } else {
                AdLogUtils.w(TAG, "Failed to get DebugCommonInfoRecord instance")
            }
        } catch (e: ClassNotFoundException) {
            AdLogUtils.w(TAG, "DebugCommonInfoRecord class not found, debug common info record features will be unavailable", e)
        } catch (e: NoSuchFieldException) {
            AdLogUtils.w(TAG, "DebugCommonInfoRecord INSTANCE field not found", e)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to initialize debug common info record", e)
        }
    }

    /**
     * Get ad record manager instance
     * @return IAdRecordManager instance, null if not initialized
     */
    fun getAdRecordManager(): IAdRecordManager? {
        // Returns null before init, after a failed lookup, or when the instance does not implement
        // IAdRecordManager.
        return adRecordManager
    }

    /**
     * Get debug common info record instance
     * @return IDebugCommonInfoRecord instance, null if not initialized
     */
    fun getDebugCommonInfoRecord(): IDebugCommonInfoRecord? {
        return debugCommonInfoRecord
    }

    /**
     * Check if debug manager is initialized
     * @return true if initialized, false otherwise
     */
    fun isInitialized(): Boolean {
        return isInitialized
    }

    /**
     * Get debug manager instance
     * @return IDebugManager instance, null if not initialized
     */
    fun getDebugManager(): IDebugManager? {
        return debugManager
    }

    /**
     * Process Activity lifecycle for debug manager
     * @param activity The Activity to process
     */
    fun onProcessActivity(activity: Activity) {
        try {
            // Both checks matter because the manager can be set while the flag is false, when its
            // own init threw. Any throwable from the tool is caught so Activity handling
            // continues.
            if (isInitialized && debugManager != null) {
                debugManager?.onProcessActivity(activity)
            } else {
                AdLogUtils.d(TAG, "Debug manager not initialized, skipping Activity processing")
            }
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "Failed to process Activity lifecycle", e)
        }
    }
}

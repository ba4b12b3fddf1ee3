/*
 * Forwards ad event reports to STManager and buffers them until that SDK has been started. create
 * schedules initSdk on a business thread pool and returns the object at once. Until initSdk sets
 * the volatile initialized flag, the three onEvent overloads wrap their arguments in pending
 * listener objects held by soft reference, and initSdk replays them after STManager.init. Every
 * event first gets a networkId entry added to its map when possible. Errors from STManager are
 * caught and logged rather than thrown to the caller.
 */
package com.ixtavio.overseas.ad.interapi.delegate

import android.content.Context
import com.ixtavio.acs.st.STManager
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.delegate.IEventReport
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

object EventReportDelegateImpl : IEventReport {
    private val TAG = "EventReportDelegateImpl"

    /**
     * Used only as the monitor for initSdk; its content is never read.
     */
    private var lock = byteArrayOf(0)

    /**
     * Volatile so event threads see the flag set by the init thread. It turns true only after
     * pending events are replayed, so new events keep queuing until then.
     */
    @Volatile
    private var initialized = false

    /**
     * A copy-on-write list lets onEvent threads add while initSdk iterates. Soft references let
     * the collector clear a queued event, in which case get() returns null.
     */
    private val pendingListeners =
        CopyOnWriteArrayList<SoftReference<InitCompleteListener>>()


    /**
     * Init failures are logged and do not stop the replay or the flag, so after an error events
     * still go straight to STManager.
     */
    private fun initSdk(applicationContext: Context, brand: String, region: String) {
        if (initialized) {
            return
        }
        synchronized(lock) {
            try {
                val timeMillis = System.currentTimeMillis()
                val adLogOpen = AdLogUtils.isAdLogOpen()
                if (adLogOpen) {
                    STManager.getInstance().enableDebugLog()
                }
                STManager.getInstance().init(applicationContext, brand, region)
                AdLogUtils.i(TAG, "EventReportDelegateImpl  init: "
                        + " adLogOpen：" + adLogOpen
                        + "  cost time:" + (System.currentTimeMillis() - timeMillis)
                )

            } catch (e: Throwable) {
                AdLogUtils.e(TAG, "EventReportDelegateImpl  init error", e)
            }

            //补偿点位
            val listeners = pendingListeners
            while (listeners.isNotEmpty()) {
                val listener = listeners.removeAt(0)
                // Replays each queued event in the order it was added; cleared references are
                // skipped.
                listener.get()?.onInitComplete()
            }

            initialized = true
        }
    }


    @JvmStatic
    fun create(applicationContext: Context, brand: String, region: String): IEventReport {
        // Runs initSdk asynchronously, so callers never block on STManager.init.
        ThreadPoolTool.executeBizTask(Runnable { initSdk(applicationContext, brand, region) })
        return this
    }


    override fun onEvent(context: Context?, dataMap: Map<String, String?>?) {
        try {
            val applicationContext = context?.applicationContext
            // The networkId entry is added before either branch, so queued events carry the
            // network type from when they were reported, not from replay time.
            attachNetworkId(dataMap)
            if (initialized) {
                STManager.getInstance().onEvent(applicationContext, dataMap)
            } else {
                // Stores the application context rather than the caller's context, so a queued
                // event does not keep an Activity reachable.
                pendingListeners.add(
                    SoftReference(PendingEventReport(applicationContext, dataMap))
                )
            }
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 1  error:", e)
        }
    }


    override fun onEvent(
        context: Context?,
        dataMap: Map<String, String?>?,
        biz: String?,
        bizTrace: String?
    ) {
        try {
            val applicationContext = context?.applicationContext
            attachNetworkId(dataMap)
            if (initialized) {
                STManager.getInstance().onEvent(applicationContext, dataMap, biz, bizTrace)
            } else {
                pendingListeners.add(
                    SoftReference(
                        PendingEventWithBizReport(
                            applicationContext,
                            dataMap,
                            biz,
                            bizTrace
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 2  error:", e)
        }

    }

    override fun onEvent(context: Context?, json: String?, dataMap: Map<String, String?>?) {
        try {
            val applicationContext = context?.applicationContext
            attachNetworkId(dataMap)
            if (initialized) {
                STManager.getInstance().onEvent(applicationContext, json, dataMap)
            } else {
                pendingListeners.add(
                    SoftReference(
                        PendingEventWithJsonReport(
                            applicationContext,
                            json,
                            dataMap
                        )
                    )
                )
            }
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 3  error:", e)
        }
    }

    override fun onEventWithReturn(
        context: Context?,
        json: String?,
        dataMap: Map<String, String?>?
    ): String {
        return try {
            val applicationContext = context?.applicationContext
            attachNetworkId(dataMap)
            // Unlike the onEvent overloads, this never queues. It calls STManager directly
            // whatever the init state, and maps a null result or any error to an empty string.
            STManager.getInstance().onEvent(applicationContext, json, dataMap) ?: ""
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEventWithReturn  error:", e)
            ""
        }
    }

    /**
     * Null contexts are ignored. A non-null context is passed through unchanged, unlike onEvent,
     * which converts it to the application context.
     */
    override fun pause(context: Context?) {
        if (context != null) {
            STManager.getInstance().pause(context)
        }
    }

    /**
     * 注册应用程序从后台切到前台的状态上报
     */
    override fun resume(context: Context?) {
        if (context != null) {
            STManager.getInstance().resume(context)
        }
    }

    /**
     * The is-check compiles to a java.util.Map instanceof test, so read-only maps also pass, and a
     * put they reject throws and is caught and logged. The caller's map is modified in place.
     */
    private fun attachNetworkId(dataMap: Map<String, String?>?) {
        try {
            if (dataMap is MutableMap<String, String?>) {
                dataMap.put("networkId", NetworkStateManager.currentNetTypeDetail)
            }
        }catch (e:Exception){
            AdLogUtils.e(TAG,e)
        }
    }

    /**
     * Callback that initSdk runs once for each queued entry after STManager.init.
     */
    interface InitCompleteListener {
        fun onInitComplete()
    }

    /**
     * Holds the arguments of the two-argument onEvent until replay, then sends them through the
     * same STManager overload.
     */
    private class PendingEventReport(
        private val context: Context?,
        private val dataMap: Map<String, String?>?
    ) : InitCompleteListener {
        override fun onInitComplete() {
            try {
                STManager.getInstance().onEvent(context, dataMap)
            } catch (e: Throwable) {
                AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 1  error:", e)
            }
        }

    }

    private class PendingEventWithBizReport(
        private val context: Context?,
        private val dataMap: Map<String, String?>?,
        private val biz: String?,
        private val bizTrace: String?
    ) : InitCompleteListener {
        override fun onInitComplete() {
            try {
                STManager.getInstance().onEvent(context, dataMap, biz, bizTrace)
            } catch (e: Throwable) {
                AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 2  error:", e)
            }


        }

    }


    /**
     * Same pattern for the json overload; the value STManager returns is discarded on replay.
     */
    private class PendingEventWithJsonReport(
        private val context: Context?,
        private val json: String?,
        private val dataMap: Map<String, String?>?
    ) : InitCompleteListener {
        override fun onInitComplete() {
            try {
                STManager.getInstance().onEvent(context, json, dataMap)
            } catch (e: Throwable) {
                AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 3  error:", e)
            }


        }

    }

}

/*
 * Keeps process-wide flags for the SDK's init stages and a list of IInitCallback listeners that
 * each stage event is sent to. init marks the start. onStrategyInitComplete, onMixAdInitComplete
 * and onChannelInitComplete notify the listeners and keep them registered, while onInitComplete
 * notifies each listener once and unregisters it. Channel results are stored per channel so that
 * checkChannelComplete can answer later.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object AdInitCallbacks {
    @JvmStatic
    @Volatile
    var hasStartInit = false
        private set
    @JvmStatic
    @Volatile
    var hasInitComplete = false
        private set
    @JvmStatic
    @Volatile
    var hasStrategyInitComplete = false
        private set
    @JvmStatic
    @Volatile
    var hasMixAdInitComplete = false
        private set

    private const val TAG = "AdInitCallbacks"
    /**
     * The list is copy-on-write, so listeners may add or remove themselves while a loop walks a
     * snapshot of it.
     */
    private val callbackList = CopyOnWriteArrayList<IInitCallback>()
    private val initCompleteChannelMap = ConcurrentHashMap<Int, ChannelAppInfoData?>()

    @JvmStatic
    fun init() {
        hasStartInit = true
    }

    @JvmStatic
    fun addCallback(callback: IInitCallback?) {
        if (callback != null && !callbackList.contains(callback)) {
            callbackList.add(callback)
        }
    }

    @JvmStatic
    fun removeCallback(callback: IInitCallback?) {
        if ((callback != null) && callbackList.contains(callback)) {
            callbackList.remove(callback)
        }
    }

    @JvmStatic
    fun clear() {
        callbackList.clear()
    }

    @JvmStatic
    fun onInitComplete() {
        TraceUtil.endSection()
        hasInitComplete = true
        // The loop repeats until the list is empty because a listener may register another one
        // during a pass, and the current snapshot would not show it; for example, A adds B, pass
        // one calls A, and pass two calls B.
        while (callbackList.isNotEmpty()) {
            for (ele in callbackList) {
                // Only the caller that succeeds in removing a listener calls it, so no listener is
                // notified twice.
                if (!callbackList.remove(ele)) continue
                try {
                    ele.onInitComplete()
                } catch (t: Throwable) {
                    AdLogUtils.e(TAG, t)
                }
            }
        }
    }

    @JvmStatic
    fun onStrategyInitComplete() {
        hasStrategyInitComplete = true
        for (ele in callbackList) {
            try {
                ele.onStrategyInitComplete()
            } catch (t: Throwable) {
                AdLogUtils.e(TAG, t)
            }
        }
    }

    @JvmStatic
    fun onMixAdInitComplete() {
        hasMixAdInitComplete = true
        for (ele in callbackList) {
            try {
                ele.onMixAdInitComplete()
            } catch (t: Throwable) {
                AdLogUtils.e(TAG, t)
            }
        }
    }

    @JvmStatic
    fun onChannelInitComplete(channel: Int, channelAppInfoData: ChannelAppInfoData?, success: Boolean) {
        // The map cannot hold null, so null data clears the channel's entry instead of storing it.
        if (channelAppInfoData != null) initCompleteChannelMap.put(channel, channelAppInfoData) else initCompleteChannelMap.remove(channel)
        for (ele in callbackList) {
            try {
                ele.onChannelInitComplete(channel, channelAppInfoData)
            } catch (t: Throwable) {
                AdLogUtils.e(TAG, t)
            }
        }
    }

    @JvmStatic
    fun checkChannelComplete(channel: Int): Boolean {
        return initCompleteChannelMap.get(channel) != null

    }
}

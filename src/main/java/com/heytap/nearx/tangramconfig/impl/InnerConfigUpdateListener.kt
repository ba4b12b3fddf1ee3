/*
 * Dispatches each update callback to registered listeners off the caller's thread. Check status,
 * progress and after-update callbacks go through ThreadUtil's pool, while failures go through
 * Scheduler.executeIO.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.CheckUpdateStatus
import com.heytap.nearx.tangramconfig.api.IConfigUpdateListener
import com.heytap.nearx.tangramconfig.bean.CheckupdateInfo
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.observable.Scheduler
import com.heytap.nearx.tangramconfig.util.ThreadUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards config update callbacks to every registered IConfigUpdateListener on a background thread.
 */
class InnerConfigUpdateListener(val controller: TangramConfigCtrl) : IConfigUpdateListener {


    /**
     * Copy-on-write iteration walks a snapshot, so a listener added during a dispatch is first
     * called on the next one.
     */
    private val updateListeners = CopyOnWriteArrayList<IConfigUpdateListener>()

    override fun addConfigUpdateListener(updateListener: IConfigUpdateListener) {
        // contains uses equals, so registering the same listener twice still calls it once per
        // event.
        if (!updateListeners.contains(updateListener)) {
            updateListeners.add(updateListener)
        }
    }

    override fun onCheckUpdateStatus(status: CheckUpdateStatus) {
        ThreadUtil.executeInThreadPool {
            updateListeners.forEach {

                // A throwing listener is ignored so the remaining listeners still receive the
                // status.
                try {
                    it.onCheckUpdateStatus(status)
                } catch (t: Throwable) {
                }
            }
        }
    }

    override fun onConfigUpdateProgress(
        checkupdateInfo: CheckupdateInfo,
        configVersionInfo: ConfigVersionInfo
    ) {
        ThreadUtil.executeInThreadPool {
            updateListeners.forEach {
                try {
                    it.onConfigUpdateProgress(checkupdateInfo, configVersionInfo)
                } catch (t: Throwable) { }
            }
        }
    }

    override fun onConfigUpdateAfter(state: ConfigVersionInfo) {
        ThreadUtil.executeInThreadPool {
            updateListeners.forEach {
                try {
                    it.onConfigUpdateAfter(state)
                } catch (t: Throwable) { }
            }
        }
    }

    override fun onConfigUpdateFailed(state: ConfigVersionInfo) {
        // Failures run on the IO scheduler rather than the thread pool used by the other three
        // callbacks.
        Scheduler.executeIO {
            updateListeners.forEach {
                try {
                    it.onConfigUpdateFailed(state)
                } catch (t: Throwable) { }
            }
        }
    }
}

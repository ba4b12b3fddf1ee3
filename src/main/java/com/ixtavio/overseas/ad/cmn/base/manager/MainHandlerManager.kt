/*
 * Posts, delays and cancels Runnables on one Handler bound to the main Looper, shared through a
 * singleton, so the work runs on the UI thread.
 */
package com.ixtavio.overseas.ad.cmn.base.manager

import android.os.Handler
import android.os.Looper

class MainHandlerManager private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun postDelayRunnable(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    fun postRunnable(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    /**
     * Passing null clears every pending callback and message on this handler, including those
     * posted by other users of the shared instance.
     */
    fun removeCallbacksAndMessages() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        @JvmField
        val instance = MainHandlerManager()

        fun getInstance(): MainHandlerManager = instance
    }
}

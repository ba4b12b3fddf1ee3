/*
 * Executor that runs a command inline when already on the main thread, and otherwise posts it to
 * the main looper's queue to run later.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor

class MainThreadDelegate : Executor {

    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run()
        } else {
            handler.post(command)
        }
    }
}

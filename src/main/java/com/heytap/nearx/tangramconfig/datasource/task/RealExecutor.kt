/*
 * RealExecutor runs one ICloudStepTask and wraps process() in LogicDispatcher's onStart and
 * onFinish, so the config counts as running for exactly that span, even when process throws.
 * enqueue runs the same path on the IO scheduler and passes either the result or any throwable to
 * the callback. LogicDispatcher keeps a counter per config, so overlapping tasks on one config
 * stack up.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.observable.Scheduler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 执行一步配置任务: 同步 [execute] 或在 IO 线程 [enqueue]
 */
open class RealExecutor<I, O>(private val task: ICloudStepTask<I, O>) {

    open fun execute(): O {
        val configId = task.configId()
        LogicDispatcher.instance.onStart(configId)
        try {
            return task.process()
        } finally {
            LogicDispatcher.instance.onFinish(configId)
        }
    }

    open fun enqueue(callback: Callback<O>) {
        Scheduler.executeIO {
            try {
                callback.onResult(execute())
            } catch (t: Throwable) {
                callback.onFailure(t)
            }
        }
    }
}

/**
 * 记录正在执行任务的配置项
 */
class LogicDispatcher private constructor() {

    private val running = ConcurrentHashMap<String, AtomicInteger>()

    /**
     * Example: two starts and one finish leave 1, so true; an id never started reads 0, so false.
     */
    fun existRunningLogic(configId: String): Boolean = (running[configId]?.get() ?: 0) > 0

    internal fun onStart(configId: String) {
        running.getOrPut(configId) { AtomicInteger() }.incrementAndGet()
    }

    internal fun onFinish(configId: String) {
        // An id that was never started is ignored, and finished ids stay in the map at zero.
        running[configId]?.decrementAndGet()
    }

    companion object {
        /**
         * The lazy delegate is synchronized by default, so all callers share one instance.
         */
        val instance: LogicDispatcher by lazy { LogicDispatcher() }
    }
}

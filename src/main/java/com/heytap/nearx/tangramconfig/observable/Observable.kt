/*
 * Provides a minimal push stream: an Observable keeps a list of subscribers, and calling it with a
 * value, or calling onError, delivers to each current subscriber. Subscribing first registers the
 * subscriber and then runs the OnSubscribe callback with it, so that callback can emit a current
 * value at once. observeOn attaches a Scheduler, after which deliveries are posted to its executor
 * instead of running on the caller's thread. map builds a derived Observable that connects to its
 * source on its first subscriber and forwards transformed non-null values. dispose clears the
 * subscribers and runs the callback given to create.
 */
package com.heytap.nearx.tangramconfig.observable

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

interface OnErrorSubscriber {
    fun onError(e: Throwable)
}

interface OnSubscribe<T> {
    fun call(subscriber: (T) -> Unit)
}

/**
 * 执行线程
 */
class Scheduler private constructor(private val executor: ExecutorService) {

    fun execute(task: () -> Unit) {
        executor.execute(task)
    }

    companion object {
        /**
         * A cached pool of daemon threads, so pending work does not keep the JVM alive and idle
         * threads are reused.
         */
        private val IO = Scheduler(Executors.newCachedThreadPool { r ->
            Thread(r, "TangramConfig-IO").apply { isDaemon = true }
        })

        fun io(): Scheduler = IO

        fun executeIO(task: () -> Unit) = IO.execute(task)
    }
}

/**
 * 简单的可观察对象: 订阅时调用 [OnSubscribe]，调用 invoke/onError 时把值或错误分发给订阅者
 */
class Observable<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val onDispose: () -> Unit
) : (T) -> Unit {

    private val subscribers = CopyOnWriteArrayList<Subscriber<T>>()

    /**
     * Volatile so that a scheduler set by observeOn on one thread is seen by dispatches on
     * another; while it is null, delivery runs on the calling thread.
     */
    @Volatile
    private var scheduler: Scheduler? = null

    companion object {
        fun <T> create(onSubscribe: OnSubscribe<T>, onDispose: () -> Unit = {}): Observable<T> =
            Observable(onSubscribe, onDispose)
    }

    override fun invoke(value: T) {
        dispatch { subscribers.forEach { it(value) } }
    }

    fun onError(e: Throwable) {
        dispatch { subscribers.forEach { it.onError(e) } }
    }

    private fun dispatch(action: () -> Unit) {
        // With no scheduler the action runs synchronously inside invoke or onError.
        scheduler?.execute(action) ?: action()
    }

    /** 之后的分发(及 map 的转换)在 [scheduler] 上执行 */
    fun observeOn(scheduler: Scheduler): Observable<T> {
        // This mutates and returns the same instance, so the scheduler applies to every subscriber
        // of this Observable, including earlier ones.
        this.scheduler = scheduler
        return this
    }

    /** 转换结果; 结果为 null 时不分发 */
    fun <R> map(transform: (T) -> R?): Observable<R> {
        val source = this
        // The first subscriber of the mapped Observable subscribes to the source once; every later
        // subscriber only calls the source's OnSubscribe again to get the current value, so the
        // source is not subscribed twice.
        val connected = AtomicBoolean(false)
        lateinit var mapped: Observable<R>
        mapped = Observable(object : OnSubscribe<R> {
            override fun call(subscriber: (R) -> Unit) {
                if (!connected.compareAndSet(false, true)) {
                    // already connected: let the source replay its current value for this new subscriber
                    source.onSubscribe.call { value -> transform(value)?.let(subscriber) }
                    return
                }
                // The first mapped subscriber is already in mapped's list, so it receives values
                // through mapped.invoke, as do all subscribers added later.
                source.subscribe({ value -> transform(value)?.let { mapped.invoke(it) } }, { mapped.onError(it) })
            }
        }, onDispose)
        return mapped
    }

    fun subscribe(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)? = null) {
        val subscriber = object : Subscriber<T> {
            override fun invoke(value: T) = onNext(value)

            override fun onError(e: Throwable) {
                onError?.invoke(e)
            }
        }
        // The subscriber is added before call runs, so a value that call emits synchronously
        // through the Observable itself also reaches it.
        subscribers.add(subscriber)
        onSubscribe.call(subscriber)
    }

    /** 取消全部订阅 */
    fun dispose() {
        subscribers.clear()
        onDispose()
    }
}

package example

import java.util.concurrent.atomic.AtomicReference

/**
 * Starts the SDK (StandIn), runs [load] with a callback for its loader's listener and waits for what it gave: an ad or
 * an error.
 */
fun awaitLoad(load: ((Any?) -> Unit) -> Unit): Any? {
    StandIn.initSdk(StandIn.REGION)
    val result = AtomicReference<Any?>()
    load { result.compareAndSet(null, it ?: "null") }
    StandIn.await({ result.get() != null }, 20_000)
    return result.get()
}

/*
 * Key-ignoring factory: each call returns a fresh, empty ConcurrentLinkedQueue of strings, never a
 * shared one.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import java.util.concurrent.ConcurrentLinkedQueue

internal object NewConcurrentQueueLambda : (String) -> ConcurrentLinkedQueue<String> {
    override fun invoke(key: String): ConcurrentLinkedQueue<String> {
        return ConcurrentLinkedQueue()
    }
}

/*
 * Runs block via use, closing the resource; any Throwable yields null.
 */
package com.oplus.nearx.track.internal.ext

import java.io.Closeable

inline fun <T : Closeable?, R> T.tryUse(block: (T) -> R): R? {
    return try {
        use(block)
    } catch (e: Throwable) {
        null
    }
}

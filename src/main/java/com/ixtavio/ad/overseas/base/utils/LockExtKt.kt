/*
 * Runs a block while holding this lock. Any Exception from the block is logged and swallowed, and
 * unlock is always attempted afterwards, with its own failures logged.
 */
@file:JvmName("LockExtKt")

package com.ixtavio.ad.overseas.base.utils

import java.util.concurrent.locks.Lock

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.LockExt
 */
inline fun Lock.safeUse(block: () -> Unit) {
    try {
        lock()
        block.invoke()
    } catch (e: Exception) {
        CmnLogUtils.e("LockExt", "safeUse error", e)
    } finally {
        try {
            unlock()
        } catch (e: Exception) {
            CmnLogUtils.e("LockExt", "safeUse unlock error", e)
        }
    }
}

/*
 * Stores downloaded bytes or streams in a 20 MB DiskLruCache under the MD5 hash of a caller's key,
 * and returns the cached file for that key. The cache opens lazily on first use, in the directory
 * from getDir, with one value per entry. Both put variants take a per-key ReentrantLock from
 * writeLock, write entry file 0 through an editor and commit it. On any failure they log the error
 * and remove the entry. get and remove hash the key the same way, so callers always pass the raw
 * key, such as the URL.
 */
package com.ixtavio.overseas.ad.api.webview.offline.download

import com.bumptech.glide.disklrucache.DiskLruCache
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MD5Util
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.io.copyTo
import kotlin.io.use

object OfflineResDiskCache {
    private const val tag = "OfflineResourceDiskCacheManager"

    /**
     * App version 1 and value count 1 mean each entry holds a single file at index 0; DiskLruCache
     * evicts least recently used entries once the total exceeds 20 MiB.
     */
    private val diskCache: DiskLruCache by lazy {
        DiskLruCache.open(getDir(), 1, 1, 20L * 1024 * 1024)
    }

    /**
     * One lock per hashed key, so writes to different keys can run in parallel while writes to the
     * same key are serialized; entries are never removed from this map.
     */
    private val writeLock = ConcurrentHashMap<String, ReentrantLock>()

    fun generateKey(str: String): String {
        return MD5Util.md5(str)
    }

    fun put(key: String, bytes: ByteArray) {
        val cacheKey = generateKey(key)
        try {
            // Calling putIfAbsent and then reading the map makes two racing threads end up with
            // the same lock instance.
            writeLock.putIfAbsent(cacheKey, ReentrantLock())
            val lock = writeLock[cacheKey]!!
            lock.lock()
            try {
                val editor = diskCache.edit(cacheKey)
                try {
                    FileOutputStream(editor.getFile(0)).use { stream ->
                        stream.write(bytes)
                        stream.flush()
                    }
                    editor.commit()
                } finally {
                    // If writing throws before commit, this discards the partial entry; after a
                    // successful commit it does nothing.
                    editor?.abortUnlessCommitted()
                }
            } finally {
                lock.unlock()
            }
            AdLogUtils.d(tag, "put $key bytes.length=${bytes.size}")
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            // Removing the entry means a failed write leaves nothing readable under this key.
            removeStale(cacheKey)
        }
    }

    private fun removeStale(cacheKey: String) {
        try {
            diskCache.remove(cacheKey)
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    fun put(key: String, inputStream: InputStream) {
        val cacheKey = generateKey(key)
        try {
            writeLock.putIfAbsent(cacheKey, ReentrantLock())
            val lock = writeLock[cacheKey]!!
            // Same sequence as the byte variant; withLockSafe adds logging before the exception
            // reaches the outer catch.
            lock.withLockSafe {
                val editor = diskCache.edit(cacheKey)
                try {
                    FileOutputStream(editor.getFile(0)).use { stream ->
                        inputStream.copyTo(stream)
                    }
                    editor.commit()
                } finally {
                    editor?.abortUnlessCommitted()
                }
            }
            AdLogUtils.d(tag, "put $key")
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            removeStale(cacheKey)
        }
    }

    // Runs the block under the lock; exceptions from the block are logged and rethrown, those from unlocking are only logged.
    private inline fun ReentrantLock.withLockSafe(block: () -> Unit) {
        try {
            lock()
            block()
        } catch (e: Exception) {
            CmnLogUtils.e("LockExt", "safeUse error", e)
            throw e
        } finally {
            try {
                unlock()
            } catch (e: Exception) {
                CmnLogUtils.e("LockExt", "safeUse unlock error", e)
            }
        }
    }

    fun get(key: String): File? {
        return try {
            // DiskLruCache.get returns null for a missing entry, so the getFile call throws and
            // the catch turns a miss into null.
            diskCache.get(generateKey(key)).getFile(0)
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            null
        }.apply { AdLogUtils.d(tag, "get $key file=$this") }
    }

    fun remove(key: String): Boolean {
        return try {
            // Returns the cache's own result; errors are logged and reported as false.
            diskCache.remove(generateKey(key))
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            false
        }
    }

    fun getDir(): File {
        // If getAppContext() returns null, toString on the null value makes the path start with
        // the text "null".
        val dirPath =
            "${ContextHelper.getAppContext()?.filesDir.toString()}/OverseasAd/H5Ad/Offline/ZipPackage"
        val resourceDir = File(dirPath)
        if (!resourceDir.exists()) {
            resourceDir.mkdirs()
        }
        return resourceDir
    }
}

/*
 * Implements ICache<String> over a DiskCache built lazily from the subclass's factory, storing
 * each value as a file keyed by a Glide ObjectKey. Every operation first calls ensureDiskCache, so
 * the cache is built on the first call that has a non-null Context and reused afterwards. Until
 * then, put does nothing, get returns an empty string, remove returns false and clearAll does
 * nothing.
 */
package com.ixtavio.overseas.ad.cmn.base.cache.diskcache

import android.content.Context

import com.bumptech.glide.signature.ObjectKey
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.cache.ICache

import java.io.File
import java.io.IOException

abstract class BaseDiskGsonCache : ICache<String> {
    @Volatile
    private var diskCache: DiskCache? = null

    var tag: String = "BaseDiskGsonCache"

    private val lock = Any()

    protected abstract fun getDiskLruCacheFactory(ctx: Context?): DiskLruCacheFactory


    /**
     * Double-checked locking: the volatile read skips the lock once the cache is built, and the
     * second check inside the lock stops two threads from building two caches. A null ctx skips
     * building but does not discard a cache that already exists.
     */
    private fun ensureDiskCache(ctx: Context?) {
        if (ctx == null) return
        if (diskCache == null) {
            synchronized(lock) {
                if (diskCache == null) {
                    diskCache = getDiskLruCacheFactory(ctx).build()
                }
            }
        }
    }

    override fun put(ctx: Context?, key: String, value: String) {
        AdLogUtils.i(tag,"put key:$key value:$value")
        ensureDiskCache(ctx)
        // Empty keys and values are rejected, so an empty string never reaches disk.
        if (key.isNotEmpty() && value.isNotEmpty()) {
            val writer = AdDataJsonWriter(value)
            val objectKey = ObjectKey(key)
            diskCache?.apply {
                delete(objectKey)
                put(objectKey, writer)
            }
        } else {
            AdLogUtils.i(tag, "put  error :  key is: $key ")
        }
    }

    @Throws(IOException::class)
    override fun get(ctx: Context?, key: String): String {
        ensureDiskCache(ctx)
        return if (key.isNotEmpty()) {
            // The three intervals are logged in the order decode, read, lookup. For example,
            // lookup 2 ms, read 5 ms and decode 1 ms log as "1  5  2".
            val beforeGetFile = System.currentTimeMillis()
            val file: File? = diskCache?.get(ObjectKey(key))
            val afterGetFile = System.currentTimeMillis()
            val bytes = file?.readBytes()
            val afterReadBytes = System.currentTimeMillis()
            val value = bytes?.toString(Charsets.UTF_8) ?: ""
            val afterDecode = System.currentTimeMillis()
            AdLogUtils.i(tag, "get key:$key ${afterDecode - afterReadBytes}  ${afterReadBytes - afterGetFile}  ${afterGetFile - beforeGetFile}" +
                    " return value:$value ")
            value
        } else {
            AdLogUtils.i(tag, "get error :  key is: $key ")
            ""
        }
    }

    @Throws(IOException::class)
    override fun isContains(ctx: Context?, key: String): Boolean {
        // get() returns "" for a missing entry and put() never stores an empty value
        return get(ctx, key).isNotEmpty()
    }


    override fun remove(ctx: Context?, key: String): Boolean {
        ensureDiskCache(ctx)
        var flag = false
        if (key.isNotEmpty()) {
            flag = diskCache?.delete(ObjectKey(key)) ?: false
        } else {
            AdLogUtils.i(tag, "remove error :  key is: $key ")
        }
        return flag
    }

    override fun clearAll(ctx: Context?) {
        ensureDiskCache(ctx)
        diskCache?.clear()
    }
}

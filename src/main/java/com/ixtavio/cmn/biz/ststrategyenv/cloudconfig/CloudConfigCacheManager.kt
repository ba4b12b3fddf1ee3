/*
 * Keeps the latest list of area/host entries for a region in a volatile in-memory field and
 * mirrors it to a per-region disk cache as Gson JSON. The update method writes memory first and
 * then disk, and a null list removes the region's disk entry. getCloudConfigHostFromCache fills
 * memory from disk on first use, either on the calling thread or on an IO thread, and returns an
 * empty string when it uses the IO thread. It then picks a host from the list. Memory stays as
 * loaded until update replaces it; an update with null resets it, so the next read goes to disk
 * again.
 */
package com.ixtavio.cmn.biz.ststrategyenv.cloudconfig

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.acs.st.utils.ThreadPoolTool
import com.ixtavio.cmn.biz.ststrategyenv.cloudconfig.cache.CloudHostDiskCache
import java.util.concurrent.locks.ReentrantReadWriteLock

object CloudConfigCacheManager {

    private const val TAG = "CloudConfigCacheManager"
    //默认地区的key
    private const val DEFAULT_AREA = "DEFAULT"

    /**
     * Null means not yet loaded from disk, while an empty list means loaded with nothing usable;
     * update callers and readers may be on different threads.
     */
    @Volatile
    private var memoryHostList: List<AreaHostEntity>? = null


    /**
     * Held only around the disk read in initDiskCache.
     */
    private val LOCK = ReentrantReadWriteLock()

    /**
     * 更新缓存
     */
    fun update(context: Context, region: String, list: List<AreaHostEntity>?) {
        LogUtil.d(TAG, "update ====> region:$region")
        // Memory is set before disk, so readers see the new list even if the disk write fails.
        updateMemoryCache(list)
        updateDiskCache(context, region, list)
    }

    /**
     * 更新内存缓存
     */
    private fun updateMemoryCache(list: List<AreaHostEntity>?) {
        memoryHostList = list
    }


    /**
     * 更新硬盘缓存
     */
    private fun updateDiskCache(context: Context, region: String, list: List<AreaHostEntity>?) {
        if (list != null) {
            try {
                // A serialization failure is caught and logged, and the memory copy set above is
                // kept.
                val json = list.toJson()
                LogUtil.d(TAG, "updateDiskCache ====> region:$region json:$json")
                CloudHostDiskCache.put(context, region, json)
            } catch (e: Exception) {
                LogUtil.e(TAG, "updateDiskCache ====> region:$region error:$e")
            }
        } else {
            // A null list clears the stored region entry instead of writing JSON.
            CloudHostDiskCache.remove(context, region)
            LogUtil.i(TAG, "updateDiskCache ====> region:$region remove!!!")
        }
    }


    /**
     * 从缓存中获取 host
     */
    fun getCloudConfigHostFromCache(context: Context, region: String, cache: Boolean): String {
        // hostDefault keeps the host of the last DEFAULT entry seen before the first non-DEFAULT
        // one, and hostReturn keeps the host of that non-DEFAULT entry.
        var hostDefault = ""
        var hostReturn = ""
        try {
            if (memoryHostList == null) {
                // With cache false, the caller does not wait for disk: the load is scheduled and
                // this call returns an empty string, so later calls use the loaded list.
                if (!cache) {
                    //在异步中读取缓存
                    ThreadPoolTool.executeIOTask {
                        initDiskCache(context, region)
                    }
                    return ""
                }
                initDiskCache(context, region)
            }
            // A local copy makes the loop walk a single list even if update swaps the field
            // meanwhile.
            val hostList = memoryHostList
            if (hostList != null) {
                for (entity in hostList) {
                    val area = entity.area
                    val host = entity.host
                    // For example, [DEFAULT→a, XX→b] yields b and [DEFAULT→a] yields a; entries
                    // after the first non-DEFAULT one are never examined.
                    if (area != DEFAULT_AREA) {
                        hostReturn = host
                        break  //找到地区就跳出循环
                    }
                    //默认地区
                    hostDefault = host
                }
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "getCloudConfigHostFromCache error !!!====> $e")
        }

        // The result is empty when no list was loaded or every host found was empty.
        hostReturn = hostReturn.ifEmpty {
            //如果找不到地区，就用默认的Host
            hostDefault
        }
        LogUtil.d(TAG, "getCloudConfigHostFromCache ====> $hostReturn")
        return hostReturn
    }

    /**
     * 从磁盘初始化缓存
     */
    private fun initDiskCache(context: Context, region: String) {
        LOCK.readLock().lock() //加读锁
        val startTime = System.currentTimeMillis()
        try {
            val hostCacheJson  = CloudHostDiskCache.get(context, region)
            memoryHostList =  Gson().fromJson(hostCacheJson,
                object : TypeToken<List<AreaHostEntity>>() {}.type)
            LogUtil.d(
                TAG,
                "getCloudConfigHostFromCache ====>  read from disk cache, costTime:${System.currentTimeMillis() - startTime}" +
                        "   hostCacheGson:$hostCacheJson"
            )
        } catch (e: Exception) {
            LogUtil.e(TAG, "getCloudConfigHostFromCache ====>  read from disk cache,   fromJson err:$e")
        }
        // Storing an empty list marks the cache as loaded, so the null check in
        // getCloudConfigHostFromCache stops reading disk on every call.
        if (memoryHostList == null) {
            memoryHostList = arrayListOf() //禁止再做相同操作
        }

        LOCK.readLock().unlock() //释放读锁
    }


    /**
     * 对象转json
     */
    private fun <T> T.toJson(): String {
        return Gson().toJson(this)
    }
}

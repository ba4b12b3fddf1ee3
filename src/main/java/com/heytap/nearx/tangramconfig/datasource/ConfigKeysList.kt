/*
 * Keeps a record of config-key batches already being requested, so that an equal batch is not
 * requested twice. filterConfigKey drops empty keys. It returns null if an equal batch is already
 * recorded; otherwise it records the batch with its start time and returns the cleaned keys.
 * clearConfigKey removes a finished batch, and filterTimeout drops stale ones. All three methods
 * share one CopyOnWriteArrayList, and only filterConfigKey is synchronized.
 */
package com.heytap.nearx.tangramconfig.datasource

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import java.util.concurrent.CopyOnWriteArrayList

class ConfigKeysList(controller: TangramConfigCtrl) {

    private val logger = controller.logger

    /**
     * The value is in milliseconds, 5 * 1000 = 5000, and is compared against
     * System.currentTimeMillis differences in filterTimeout.
     */
    private val INTERVAL_TIMEOUT = 5 * 1000
    private val configKeyLists = CopyOnWriteArrayList<ConfigKeys>()

    /**
     * 原子操作过滤已经请求过的config key
     */
    @Synchronized
    fun filterConfigKey(keys: List<String>): List<String>? {
        // Empty input gives null, the same result as a duplicate batch, so callers treat null as
        // nothing to request.
        if (keys.isEmpty()) return null
        return try {
            print("开始过滤 $keys 信息")
            val list = CopyOnWriteArrayList<String>()
            for (key in keys) {
                if (key.isNotEmpty()) list.add(key)
            }
            val keyList = list.toList()
            //如果目前来说存在
            if (configKeyLists.size > 0) {
                for (keyInfo in configKeyLists) {
                    // A recorded entry that matches the cleaned list means this batch is already
                    // pending, so null suppresses it.
                    if (keyInfo.equalList(list)) {
                        print("已经存在 $keys 任务")
                        return null
                    }
                }
                val remainKeys = list.toList()
                configKeyLists.add(ConfigKeys(list))
                print("新增加筛选 $remainKeys 任务")
                filterTimeout()
                return remainKeys
            }
            //新增
            configKeyLists.add(ConfigKeys(list))
            print("新增加 $keys 任务")
            filterTimeout()
            val filterList = CopyOnWriteArrayList<String>()
            for (key in keys) {
                if (key.isNotEmpty()) filterList.add(key)
            }
            val filterKeys = filterList.toList()
            print("新增加过滤 $filterKeys 任务")
            filterKeys
        } catch (t: Throwable) {
            print("未处理 $t 任务")
            print("未处理 $keys 任务")
            keys
        }
    }

    fun clearConfigKey(keys: List<String>) {
        //清楚任务
        if (configKeyLists.size > 0) {
            try {
                val list = CopyOnWriteArrayList<String>()
                list.addAll(keys)
                for (keyInfo in configKeyLists) {
                    if (keyInfo.equalList(list)) {
                        print("清除 $keys 任务")
                        // Removing inside the loop is allowed because the CopyOnWriteArrayList
                        // iterator walks a snapshot.
                        configKeyLists.remove(keyInfo)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 过滤超时未处理的任务
     */
    fun filterTimeout() {
        //清除任务
        if (configKeyLists.size > 0) {
            try {
                for (keyInfo in configKeyLists) {
                    // An entry that started at 1000 is removed at 7000 (6000 > 5000), but at 6000
                    // it is kept, since the test is strictly greater.
                    if (System.currentTimeMillis() - keyInfo.startTime > INTERVAL_TIMEOUT) {
                        print("清除超时 $keyInfo 任务")
                        configKeyLists.remove(keyInfo)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun print(message: Any?, tag: String = "DataSource") {
        logger.d(tag, message.toString())
    }
}

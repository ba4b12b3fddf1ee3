/*
 * Holds a list of keys and its creation time, and compares that list with a caller's list; some
 * comparisons remove entries from the caller's list.
 */
package com.heytap.nearx.tangramconfig.datasource

import java.util.concurrent.CopyOnWriteArrayList

class ConfigKeys(
    private val keyList: List<String> = CopyOnWriteArrayList()
) {
    val startTime: Long = System.currentTimeMillis()

    /**
     * With equal sizes, returns true when every own key is in keys. Otherwise, example own [a,b]:
     * keys [a,b,c] becomes [c] and returns false; keys [a] returns true; keys [b,c] becomes [c]
     * and returns false.
     */
    fun equalList(keys: CopyOnWriteArrayList<String>): Boolean {
        var subsetKeys: MutableCollection<String>
        val size = keyList.size
        if (size == keys.size) {
            for (i in 0 until keyList.size) {
                if (!keys.contains(keyList[i])) {
                    return false
                }
            }
            return true
        } else {
            if (keys.containsAll(keyList)) {
                val keySet = keyList.toSet()
                keys.removeAll(keySet)
                return keys.size == 0
            }
            if (keyList.containsAll(keys)) {
                return true
            }
            val intersect = keys.intersect(keyList.toSet())
            subsetKeys = intersect.toMutableSet()
            if (subsetKeys.isNotEmpty()) {
                keys.removeAll(subsetKeys)
            }
            return false
        }
    }


}

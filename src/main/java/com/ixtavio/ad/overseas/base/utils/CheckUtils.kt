package com.ixtavio.ad.overseas.base.utils

import android.os.Looper

object CheckUtils {

    /**
     * Is on main thread.
     *
     * @return YES if in main thread, NO otherwise.
     */
    fun isOnMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * Is on background thread.
     *
     * @return YES if in background thread, NO otherwise.
     */
    fun isOnBackgroundThread(): Boolean {
        return !isOnMainThread()
    }

    /**
     * Is list empty.
     *
     * @param list the list
     * @return YES if list is null or empty, NO otherwise.
     */
    fun isListEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * Is set empty.
     *
     * @param set the set
     * @return YES if set is null or empty, NO otherwise.
     */
    fun isSetEmpty(set: Set<*>?): Boolean {
        return set == null || set.isEmpty()
    }

    /**
     * Is map empty.
     *
     * @param map the map
     * @return YES if map is null or empty, NO otherwise.
     */
    fun isMapEmpty(map: Map<*, *>?): Boolean {
        return map == null || map.isEmpty()
    }

}

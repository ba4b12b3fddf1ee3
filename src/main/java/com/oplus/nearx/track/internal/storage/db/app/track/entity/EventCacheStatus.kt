/*
 * Holds the int codes for an event's cache status in filtering.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.entity

object EventCacheStatus {
    /**
     * 未参与本次过滤
     */
    const val EVENT_CACHE_STATUS_NOT_VERIFY = 0

    /**
     * 白名单事件,无需过滤
     */
    const val EVENT_CACHE_STATUS_UPLOAD = 1

    /**
     * 事件已过滤
     */
    const val EVENT_CACHE_STATUS_ABANDON = -1

}

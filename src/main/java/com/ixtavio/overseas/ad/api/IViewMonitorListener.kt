/*
 * Receives visibility updates for an ad view: whether it is covered, and when it is exposed.
 */
package com.ixtavio.overseas.ad.api

interface IViewMonitorListener {
    /**
     * 当前广告是否被遮盖
     */
    fun isViewCover(isCover: Boolean)

    /**
     * 广告出现曝光
     */
    fun onExpose()
}

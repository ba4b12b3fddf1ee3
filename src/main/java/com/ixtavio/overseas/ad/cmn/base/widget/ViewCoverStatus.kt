/*
 * Records whether a view is currently covered or visible, and whether the latest cover() or
 * visible() call switched that state. Starting from the initial status, the first call of either
 * method counts as a change, and repeating the same call does not.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

internal class ViewCoverStatus {

    /**
     * View遮挡状态是否改变
     */
    private var statusChanged: Boolean = false

    /**
     * 遮挡状态初始值
     */
    private val initialStatus = 0

    /**
     * 遮挡状态
     */
    private val coveredStatus = 1

    /**
     * 可见状态
     */
    private val visibleStatus = 2

    /**
     * 当前状态
     */
    private var currentStatus: Int = initialStatus

    fun cover() {
        statusChanged = (currentStatus != coveredStatus)
        currentStatus = coveredStatus
    }

    fun visible() {
        statusChanged = (currentStatus != visibleStatus)
        currentStatus = visibleStatus
    }

    fun isCoverStatusChanged(): Boolean = statusChanged
}

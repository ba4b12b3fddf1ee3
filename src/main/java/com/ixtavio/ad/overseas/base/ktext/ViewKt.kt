/*
 * Records each View's last click time in a weakly keyed map; a View that was never recorded
 * returns null.
 */
package com.ixtavio.ad.overseas.base.ktext

import android.view.View
import java.util.WeakHashMap

/**
 * 每个 View 上次点击的时间，View 回收后随之释放
 */
private val lastClickTimes = WeakHashMap<View, Long>()

fun View.getLastClickTime(): Long? = lastClickTimes[this]

fun View.setLastClickTime(time: Long) {
    lastClickTimes[this] = time
}

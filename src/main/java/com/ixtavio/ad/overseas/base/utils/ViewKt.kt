/*
 * Provides click throttling and tag-backed property delegates for Android views. doOnClick runs
 * its block only when more than clickIntervals milliseconds have passed since the last accepted
 * click. That time is stored through getLastClickTime and setLastClickTime, either on the view
 * itself or, when sharing, on the activity's decor view, so all sharing views throttle together.
 */
package com.ixtavio.ad.overseas.base.utils

import android.view.View
import com.ixtavio.ad.overseas.base.ktext.getActivity
import com.ixtavio.ad.overseas.base.ktext.getLastClickTime
import com.ixtavio.ad.overseas.base.ktext.setLastClickTime
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun View.doOnClick(clickIntervals: Int, isSharingIntervals: Boolean = false, block: () -> Unit) {
    this.setOnClickListener {
        // When sharing intervals, the click time is tracked on the activity's decor view
        val decorView = if (isSharingIntervals) {
            context.getActivity()?.window?.decorView ?: this
        } else {
            this
        }

        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = decorView.getLastClickTime() ?: 0L
        // With clickIntervals 500 and a last accepted click at 1000, a click at 1400 is ignored
        // and one at 1501 runs. Rejected clicks never move the stored time.
        if (currentClickTime - lastClickTime > clickIntervals) {
            decorView.setLastClickTime(currentClickTime)
            block()
        }
    }
}

/**
 * Backs a property with the view's tag under key, so reading before any write returns whatever
 * getTag gives for an unset key.
 */
fun <T> viewTags(key: Int): ReadWriteProperty<View, T> = object : ReadWriteProperty<View, T> {
    override fun getValue(thisRef: View, property: KProperty<*>): T =
        thisRef.getTag(key) as T

    override fun setValue(thisRef: View, property: KProperty<*>, value: T) {
        thisRef.setTag(key, value)
    }
}

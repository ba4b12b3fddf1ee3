/*
 * Keeps a process-wide stack of activity records, so callers can ask for the most recently put
 * activity or its class name. Activities enter through put and leave through remove, and each
 * record holds its activity only weakly.
 */
package com.ixtavio.overseas.ad.api.helper

import android.app.Activity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * @FileName: com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
 * @Description: for recording current activity
 */
object ActivityStackHelper {
    private const val tag = "ActivityStackHelper"
    private val activityStack = Stack<ActivityTaskRecord>()

    @JvmStatic
    fun getTopActivity(): Activity? {
        return try {
            // On an empty stack, peek throws EmptyStackException, and the catch turns that into
            // null; a cleared weak reference also yields null.
            activityStack.peek()?.ref?.get()
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            null
        }
    }

    @JvmStatic
    fun getTopActivityName(): String {
        return try {
            activityStack.peek()?.className ?: ""
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            ""
        }
    }

    fun put(activity: Activity) {
        try {
            val className = activity.componentName.className ?: ""
            activityStack.push(ActivityTaskRecord(className, WeakReference(activity)))
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    fun remove(activity: Activity) {
        try {
            val className = activity.componentName.className
            // Only records whose class name matches and whose live referent is this exact instance
            // are dropped, so other instances and cleared records stay.
            activityStack.removeAll { it.className == className && it.ref?.get() === activity }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }
}

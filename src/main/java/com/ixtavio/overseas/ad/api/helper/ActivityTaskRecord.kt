package com.ixtavio.overseas.ad.api.helper

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Pairs an activity's class name with a weak reference to it; equals and hashCode use only the
 * class name, so records for two instances of one class compare equal.
 */
data class ActivityTaskRecord (val className: String, val ref: WeakReference<Activity>){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ActivityTaskRecord::class.java) return false
        return className == (other as ActivityTaskRecord).className
    }

    override fun hashCode(): Int {
        return className.hashCode()
    }

    override fun toString(): String {
        return "ActivityTaskRecord(className=$className, ref=$ref)"
    }

}

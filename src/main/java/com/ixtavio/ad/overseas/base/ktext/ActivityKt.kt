/*
 * Extension helpers for reaching an Activity, or the receiver itself, from a Context.
 */
package com.ixtavio.ad.overseas.base.ktext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * 获取当前的Activity，避免某些地方没有Activity,对context进行了处理，返回可能会为空
 */
fun Context.getActivity(): Activity?{
    var ctx = this
    // Follows baseContext links; the first Context that is not a ContextWrapper ends the walk with
    // null.
    while (ctx is ContextWrapper){
        if (ctx is Activity){
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}

/**
 * 获取Activity，在有Activity的地方，也不需要进行判空处理了
 */
fun Activity.getActivity() = this

fun Context.getContext() = this

/*
 * Converts this dp value to pixels through the app context, and returns it unchanged when there is
 * no context.
 */
@file:JvmName("NumberExtKt")

package com.ixtavio.ad.overseas.base.utils

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.NumberExt
 */
fun Int.dp2px(): Int {
    return ContextHelper.getAppContext()?.let { it.dp2px(this) } ?: this
}

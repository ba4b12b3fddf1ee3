/*
 * Null-tolerant string helpers. safe2Json hands off to the toJson extension, and safe2Str returns
 * the text null for null input.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import com.ixtavio.ad.overseas.base.ktext.toJson

object StringUtil {
    @JvmStatic
    fun safe2Json(obj: Any?): String {
        return obj.toJson()
    }

    @JvmStatic
    fun safe2Str(obj: Any?): String {
        return obj?.toString() ?: "null"
    }
}

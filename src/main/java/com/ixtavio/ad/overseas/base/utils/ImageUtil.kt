/*
 * Checks a bitmap's size against minimum width and height, and decodes an image file from a path,
 * logging each result. A bitmap from the decoder can be passed straight to the size check.
 */
package com.ixtavio.ad.overseas.base.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.ImageUtil
 */
object ImageUtil {

    private val tag = "ImageUtil"

    @JvmStatic
    fun checkLocalImageSizeOK(bitmap: Bitmap?, minWidth: Int, minHeight: Int): Boolean {
        val logPrefix = "checkLocalImageSize ===> bitmap':${bitmap}, minWidth:$minWidth, minHeight:$minHeight"
        // Null fails, and both bounds are inclusive: a 720x1280 bitmap passes a 720x1280 minimum,
        // but one 719 pixels wide fails.
        val result = bitmap != null && bitmap.width >= minWidth && bitmap.height >= minHeight
        CmnLogUtils.d(tag, "$logPrefix  result:$result!")
        return result
    }

    @JvmStatic
    fun inJustDecodeBounds(path: String): Bitmap? {
        val logPrefix = "checkLocalImageSize ===> path:$path"
        var result: Bitmap?
        try {
            val mOptions = BitmapFactory.Options()
            // Default options decode the full pixel data. An unreadable file gives null from the
            // decoder, and any thrown exception is logged and also turned into null.
            result = BitmapFactory.decodeFile(path, mOptions)
        } catch (e: Exception) {
            result = null
            CmnLogUtils.e(tag, "$logPrefix err!!:${e.message}", e)
        }
        CmnLogUtils.d(tag, "$logPrefix  result:$result!")
        return result
    }
}

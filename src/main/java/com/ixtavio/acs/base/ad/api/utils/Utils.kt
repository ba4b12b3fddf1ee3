package com.ixtavio.acs.base.ad.api.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import java.util.Locale

object Utils {

    private val VIDEO_SUFFIXES = listOf(".mp4", ".3gp", ".webm", ".mkv", ".m4v", ".mov", ".ts", ".m3u8")

    /** Whether the material at [url] is a video, judged by the suffix of its path. */
    @JvmStatic
    fun isVideoAd(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val path = url.substringBefore('?').substringBefore('#').lowercase(Locale.ROOT)
        return VIDEO_SUFFIXES.any { path.endsWith(it) }
    }

    /**
     * The centre of [bitmap], at most [height] x [width] pixels. The source is recycled when [recycle] is set and a
     * new bitmap was made.
     */
    @JvmStatic
    fun cropBitmap(bitmap: Bitmap, height: Int, width: Int, recycle: Boolean): Bitmap {
        val cropWidth = minOf(bitmap.width, width)
        val cropHeight = minOf(bitmap.height, height)
        if (cropWidth <= 0 || cropHeight <= 0 || (cropWidth == bitmap.width && cropHeight == bitmap.height)) {
            return bitmap
        }
        val cropped = Bitmap.createBitmap(
            bitmap, (bitmap.width - cropWidth) / 2, (bitmap.height - cropHeight) / 2, cropWidth, cropHeight
        )
        if (recycle && cropped != bitmap) {
            bitmap.recycle()
        }
        return cropped
    }

    @JvmStatic
    fun setBackgroundOfVersion(view: View?, drawable: Drawable) {
        view?.background = drawable
    }
}

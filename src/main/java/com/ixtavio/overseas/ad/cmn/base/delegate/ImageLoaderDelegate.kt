/*
 * The SDK's own image loader, used when the app hands in no IImageDelegate: loads the image with
 * Glide into the view, showing the placeholder meanwhile and the error drawable on failure.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate

class ImageLoaderDelegate(context: Context) : IImageDelegate {

    private val appContext: Context = context.applicationContext ?: context

    override fun loadImageIntoView(
        context: Context?,
        src: String?,
        imageView: ImageView?,
        placeholder: Drawable?,
        errorDrawable: Drawable?
    ) {
        if (imageView == null) {
            return
        }
        Glide.with(context ?: appContext)
            .load(src)
            .placeholder(placeholder)
            .error(errorDrawable)
            .into(imageView)
    }
}

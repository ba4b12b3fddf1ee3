/*
 * Abstract base for third-party ad loaders, adding only a private log tag to BaseAdLoader.
 */
package com.ixtavio.overseas.ad.third.interapi.loader

import android.content.Context
import com.ixtavio.overseas.ad.third.interapi.BaseAdLoader

abstract class BaseThirdAdLoader(context: Context) : BaseAdLoader(context) {
    private val tag = "BaseThirdAdLoader"
}
